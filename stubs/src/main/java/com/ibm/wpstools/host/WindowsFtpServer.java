package com.ibm.wpstools.host;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.command.AbstractCommand;
import org.apache.ftpserver.command.CommandFactoryFactory;
import org.apache.ftpserver.command.impl.listing.DirectoryLister;
import org.apache.ftpserver.command.impl.listing.FileFormater;
import org.apache.ftpserver.command.impl.listing.ListArgumentParser;
import org.apache.ftpserver.ftplet.DataConnection;
import org.apache.ftpserver.ftplet.DefaultFtpReply;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.FtpFile;
import org.apache.ftpserver.ftplet.FtpReply;
import org.apache.ftpserver.ftplet.FtpRequest;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.impl.FtpIoSession;
import org.apache.ftpserver.impl.FtpServerContext;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;

/**
 * Stand-in for the portal's remote Windows FTP service, which can't be had: Apache
 * FtpServer on 127.0.0.1 with one user and a home folder, answering LIST in the
 * Windows (IIS) style.
 * <pre>
 * java com.ibm.wpstools.host.WindowsFtpServer PORT USER PASSWORD FOLDER
 * </pre>
 */
public class WindowsFtpServer {

	public static void main(String[] args) throws Exception {
		start(Integer.parseInt(args[0]), args[1], args[2], new File(args[3]));
		System.out.println("FTP server on 127.0.0.1:" + args[0] + ", user " + args[1] + ", folder " + args[3]);
	}

	public static FtpServer start(int port, String user, String password, File folder) throws FtpException {
		FtpServerFactory serverFactory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(port);
		serverFactory.addListener("default", listener.createListener());

		UserManager users = new PropertiesUserManagerFactory().createUserManager();
		BaseUser account = new BaseUser();
		account.setName(user);
		account.setPassword(password);
		account.setHomeDirectory(folder.getAbsolutePath());
		users.save(account);
		serverFactory.setUserManager(users);

		CommandFactoryFactory commands = new CommandFactoryFactory();
		commands.addCommand("LIST", new WindowsList());
		serverFactory.setCommandFactory(commands.createCommandFactory());

		FtpServer server = serverFactory.createServer();
		server.start();
		return server;
	}

	/**
	 * LIST in the Windows style: <code>12-01-26  10:20AM       &lt;DIR&gt;          name</code>
	 * and <code>12-01-26  10:20AM                 1234 name</code>.
	 */
	static class WindowsList extends AbstractCommand implements FileFormater {

		public String format(FtpFile file) {
			String date = new SimpleDateFormat("MM-dd-yy  hh:mma", Locale.US).format(new Date(file.getLastModified()));
			String size = file.isDirectory() ? "      <DIR>         " : String.valueOf(file.getSize());
			return date + " " + "                    ".substring(Math.min(size.length(), 20)) + size + " " + file.getName() + "\r\n";
		}

		public void execute(FtpIoSession session, FtpServerContext context, FtpRequest request) throws IOException, FtpException {
			try {
				session.resetState();
				String listing = new DirectoryLister().listFiles(ListArgumentParser.parse(request.getArgument()),
						session.getFileSystemView(), this);
				session.write(new DefaultFtpReply(FtpReply.REPLY_150_FILE_STATUS_OKAY, "Opening data connection for LIST."));
				DataConnection data = session.getDataConnection().openConnection();
				data.transferToClient(session.getFtpletSession(), listing);
				session.write(new DefaultFtpReply(FtpReply.REPLY_226_CLOSING_DATA_CONNECTION, "Transfer complete."));
			} catch (Exception e) {
				session.write(new DefaultFtpReply(FtpReply.REPLY_425_CANT_OPEN_DATA_CONNECTION, "Can't open data connection."));
			} finally {
				session.getDataConnection().closeDataConnection();
			}
		}
	}
}

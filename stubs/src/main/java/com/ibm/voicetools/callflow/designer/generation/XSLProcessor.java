package com.ibm.voicetools.callflow.designer.generation;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * Stand-in for the IBM Voice Toolkit's XSL processor (the maker's code, not served):
 * transforms the input file into the output file with the stylesheet and parameters.
 * A <code>platform:/plugin/ID/PATH</code> stylesheet is read from the classpath resource ID/PATH.
 */
public class XSLProcessor {

	public XSLProcessor(File in, File out, String xsl, String docTypePublic, String docTypeSystem, String[][] parameters) {
		try {
			String prefix = "platform:/plugin/";
			InputStream stylesheet = xsl.startsWith(prefix)
					? getClass().getClassLoader().getResourceAsStream(xsl.substring(prefix.length()))
					: new URL(xsl).openStream();
			Transformer transformer = TransformerFactory.newInstance().newTransformer(new StreamSource(stylesheet));
			stylesheet.close();
			for (int i = 0; parameters != null && i < parameters.length; i++) {
				transformer.setParameter(parameters[i][0], parameters[i][1]);
			}
			if (docTypePublic != null && docTypePublic.length() > 0) {
				transformer.setOutputProperty(OutputKeys.DOCTYPE_PUBLIC, docTypePublic);
			}
			if (docTypeSystem != null && docTypeSystem.length() > 0) {
				transformer.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, docTypeSystem);
			}
			transformer.transform(new StreamSource(in), new StreamResult(out));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

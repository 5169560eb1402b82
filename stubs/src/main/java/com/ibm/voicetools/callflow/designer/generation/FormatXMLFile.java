package com.ibm.voicetools.callflow.designer.generation;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the IBM Voice Toolkit's XML formatter (the maker's code, not served):
 * re-indents each line by its element depth. The text holds JSP directives and
 * expressions, so it is read line by line, not parsed.
 */
public class FormatXMLFile {
	private static final Pattern TAG = Pattern.compile("<(/?)[A-Za-z][^>]*?(/?)>");

	public static String FormatXMLFileAction(String text, String encoding) {
		StringBuffer result = new StringBuffer();
		String[] lines = text.split("\r?\n", -1);
		int depth = 0;
		for (int i = 0; i < lines.length; i++) {
			String line = lines[i].trim();
			int indent = line.startsWith("</") ? depth - 1 : depth;
			for (int j = 0; j < indent && line.length() > 0; j++) {
				result.append('\t');
			}
			result.append(line);
			if (i < lines.length - 1) {
				result.append('\n');
			}
			Matcher tag = TAG.matcher(line.replaceAll("<%.*?%>", ""));
			while (tag.find()) {
				if (tag.group(1).length() > 0) {
					depth--;
				} else if (tag.group(2).length() == 0) {
					depth++;
				}
			}
			depth = Math.max(depth, 0);
		}
		return result.toString();
	}
}

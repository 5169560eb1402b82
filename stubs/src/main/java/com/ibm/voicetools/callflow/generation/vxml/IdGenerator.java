package com.ibm.voicetools.callflow.generation.vxml;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Vector;

/**
 * Stand-in for the IBM Voice Toolkit's id generator (the maker's code, not served):
 * only the ids of the RDC groups of the intermediate file.
 */
public class IdGenerator {
	private JSVCodeGenerationAction action;

	IdGenerator(JSVCodeGenerationAction action) {
		this.action = action;
	}

	/**
	 * Returns the ids of the &lt;rdc:group elements of the intermediate file.
	 */
	public Vector getRDCList() {
		Vector ids = new Vector();
		try {
			BufferedReader in = new BufferedReader(new FileReader(action.getIntermediateFile().getLocation().toOSString()));
			String line;
			while ((line = in.readLine()) != null) {
				if (line.indexOf("<rdc:group") != -1) {
					ids.add(action.getRDCID(line));
				}
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ids;
	}
}

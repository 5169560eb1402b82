package com.ibm.voicetools.callflow.generation.vxml.rdc;

import java.io.File;

import com.ibm.voicetools.callflow.generation.vxml.JSVCodeGenerationAction;

/**
 * Plain stand-in for the IBM Voice Toolkit's RDC parameter file builder: the RDC
 * parameter files are the call flow builder's, which is not rebuilt.
 */
public class BuildParamFiles {

	public BuildParamFiles(File file, String groupFileName, JSVCodeGenerationAction action, boolean topLevel) {
	}
}

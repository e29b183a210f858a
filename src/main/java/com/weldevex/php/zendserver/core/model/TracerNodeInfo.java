package com.weldevex.php.zendserver.core.model;

/**
 * One node of a code trace, as the tracer GUI names it in an "open source" request.
 */
public class TracerNodeInfo {

	private final String fileId;
	private final String fileName;
	private final int lineNum;
	private final String funcName;

	public TracerNodeInfo(String fileId, String fileName, int lineNum, String funcName) {
		this.fileId = fileId;
		this.fileName = fileName;
		this.lineNum = lineNum;
		this.funcName = funcName;
	}

	/**
	 * @return the trace file's name (the key of TracerFileRegistry)
	 */
	public String getFileId() {
		return fileId;
	}

	/**
	 * @return the traced file's path on the server
	 */
	public String getFileName() {
		return fileName;
	}

	/**
	 * @return the 1-based line, or -1 when the node names no line
	 */
	public int getLineNum() {
		return lineNum;
	}

	/**
	 * @return the traced function, e.g. "foo()", or null
	 */
	public String getFuncName() {
		return funcName;
	}
}

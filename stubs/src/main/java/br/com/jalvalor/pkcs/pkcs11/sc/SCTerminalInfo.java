/* Stand-in for the SDK's SCTerminalInfo: a smart-card reader bound to a PKCS#11 library. */
package br.com.jalvalor.pkcs.pkcs11.sc;

public class SCTerminalInfo {
	private final String terminalName;

	public SCTerminalInfo(String terminalName) {
		this.terminalName = terminalName;
	}

	public String getTerminalName() {
		return terminalName;
	}

	public boolean equals(Object o) {
		return o instanceof SCTerminalInfo && terminalName.equals(((SCTerminalInfo) o).terminalName);
	}

	public int hashCode() {
		return terminalName.hashCode();
	}
}

// Stand-in for the Cretin auto-update library's interfaces.ForceExitCallBack.
package com.cretin.www.cretinautoupdatelibrary.interfaces;

public interface ForceExitCallBack {
	/** Called on the main thread when the user refuses a forced update. */
	void exit();
}

package org.jalbetor.app.MoAKey.trainer.lib;

public class IntegrityChecker {
	// Version of the bundled SMS_KO.txt asset, in the form the update server announces it:
	// WebSecu.getEnc_SHA over the file's lines joined without line breaks (see
	// UpdateActivity.validateDownloadFile). Recompute it whenever the asset changes.
	public static final String[] assetCheckSum = { "995836CB4630B3F82FA0862413CB49EF662B287" };
}

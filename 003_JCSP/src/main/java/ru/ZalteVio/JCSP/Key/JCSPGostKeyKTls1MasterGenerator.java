/*
 * Builds a TLS 1 master secret spec from the inherited exportable flag and optional params, then
 * wraps it as a JCSPGostKeyKTls1MasterSecretKey, repeating the construction when it fails.
 */
package ru.ZalteVio.JCSP.Key;

import java.security.KeyManagementException;

import javax.crypto.SecretKey;

import ru.ZalteVio.JCSP.JCSPLogger;

public class JCSPGostKeyKTls1MasterGenerator extends
		JCSPGostKeyTls1MasterGenerator {

	@Override
	public SecretKey engineGenerateKey() {
		JCSPLogger.enter();
		JCSPGostKeyKTls1MasterSecretKey gostkey = null;
		// Key creation is attempted up to five times before failing.
		for (int i = 0; i < 5;) {
			try {
				JCSPSecretKeyInterface algkey = new JCSPTls1MasterSecretKeySpec(
						exportable);
				if (params != null)
					algkey.setParams(params);
				gostkey = new JCSPGostKeyKTls1MasterSecretKey(algkey);
			} catch (KeyManagementException e) {
				// Failures with i from 0 to 3 are logged and retried; the fifth failure, at i ==
				// 4, goes to throwEx instead.
				if (i != 4) {
					JCSPLogger.thrown(e);
					++i;
					continue;
				}
				GostKeyGenerator.throwEx(e);
			}
			// Success leaves the loop here, since i only advances on failure.
			break;
		}
		JCSPLogger.exit();
		return gostkey;
	}

}

package com.ibm.oti.security;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

/**
 * The protection domains, read from the policy file policy.properties: for a domain D,
 * "D.allowed" lists the permissions it allows, and "D.user.PERMISSION" gives the default and the
 * highest mode of a permission that it leaves to the user.
 */
public class SecurityPolicy {
	static SecurityPolicy gDefault;

	Hashtable fDomains = new Hashtable();

	public static synchronized SecurityPolicy getDefault() {
		if (gDefault == null)
			gDefault = new SecurityPolicy("/com/ibm/oti/security/policy.properties");
		return gDefault;
	}

	SecurityPolicy(String resource) {
		Properties policy = new Properties();
		try {
			InputStream in = SecurityPolicy.class.getResourceAsStream(resource);
			policy.load(in);
			in.close();
		} catch (IOException e) {
		}
		Enumeration keys = policy.keys();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			int dot = key.indexOf('.');
			ProtectionDomain domain = getDomain(key.substring(0, dot));
			String value = policy.getProperty(key);
			if (key.endsWith(".allowed")) {
				int start = 0;
				while (start < value.length()) {
					int end = value.indexOf(',', start);
					if (end == -1)
						end = value.length();
					domain.fAllowed.addElement(value.substring(start, end).trim());
					start = end + 1;
				}
			} else if (key.startsWith(domain.fName + ".user.")) {
				int comma = value.indexOf(',');
				domain.fUser.put(key.substring(dot + 6), new int[] {ProtectionDomain.getMode(value.substring(0, comma)),
						ProtectionDomain.getMode(value.substring(comma + 1))});
			}
		}
	}

	ProtectionDomain getDomain(String name) {
		ProtectionDomain domain = (ProtectionDomain) fDomains.get(name);
		if (domain == null) {
			domain = new ProtectionDomain(name);
			fDomains.put(name, domain);
		}
		return domain;
	}

	/**
	 * The named domain; an unknown name is the untrusted domain.
	 */
	public ProtectionDomain getProtectionDomain(String name) {
		ProtectionDomain domain = name == null ? null : (ProtectionDomain) fDomains.get(name);
		return domain == null ? getDomain("untrusted") : domain;
	}
}

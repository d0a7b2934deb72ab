package com.ibm.ive.midp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Runs a program of the project in a child JVM on the device's stand-in, with the given input
 * lines, and keeps what it printed.
 */
public class DeviceRun {
	public int exitCode;
	public String out;
	public String err;
	static SSLContext gTls;

	/**
	 * A TLS context for test servers, with a self-signed certificate made once.
	 */
	public static synchronized SSLContext tls() throws Exception {
		if (gTls != null)
			return gTls;
		File store = File.createTempFile("tls", ".p12");
		store.delete();
		store.deleteOnExit();
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore",
				store.getPath(), "-storetype", "PKCS12", "-storepass", "secret", "-keypass", "secret", "-alias", "test",
				"-dname", "CN=localhost", "-keyalg", "RSA", "-validity", "2").redirectErrorStream(true).start();
		if (keytool.waitFor() != 0)
			throw new IllegalStateException("keytool failed");
		KeyStore keys = KeyStore.getInstance("PKCS12");
		keys.load(new FileInputStream(store), "secret".toCharArray());
		KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		managers.init(keys, "secret".toCharArray());
		gTls = SSLContext.getInstance("TLS");
		gTls.init(managers.getKeyManagers(), null, null);
		return gTls;
	}

	/**
	 * Runs mainClass with args; each entry of javaOptions is one more JVM option, such as a
	 * system property, except "-cp" with a path, which goes before the test class path; env holds
	 * extra environment variables (may be null).
	 */
	public static DeviceRun run(String[] lines, List<String> javaOptions, Map<String, String> env,
			String mainClass, String... args) throws Exception {
		File events = File.createTempFile("events", ".txt");
		events.deleteOnExit();
		try (FileOutputStream out = new FileOutputStream(events)) {
			out.write((String.join("\n", lines) + "\n").getBytes("ISO-8859-1"));
		}
		List<String> command = new ArrayList<String>();
		command.add(System.getProperty("java.home") + "/bin/java");
		command.addAll(Arrays.asList(System.getProperty("palmos.flags").split(" ")));
		String classPath = System.getProperty("java.class.path");
		for (int i = 0; i < javaOptions.size(); i++) {
			if (javaOptions.get(i).equals("-cp"))
				classPath = javaOptions.get(++i) + File.pathSeparator + classPath;
			else
				command.add(javaOptions.get(i));
		}
		command.add("-cp");
		command.add(classPath);
		command.add(mainClass);
		command.addAll(Arrays.asList(args));
		ProcessBuilder builder = new ProcessBuilder(command);
		builder.environment().put("PALMOS_EVENTS", events.getPath());
		if (env != null)
			builder.environment().putAll(env);
		Process process = builder.start();
		process.getOutputStream().close();
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		Thread errReader = copy(process.getErrorStream(), err);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Thread outReader = copy(process.getInputStream(), out);
		DeviceRun run = new DeviceRun();
		if (!process.waitFor(60, TimeUnit.SECONDS)) {
			process.destroyForcibly();
			run.exitCode = -1;
		} else
			run.exitCode = process.exitValue();
		outReader.join();
		errReader.join();
		run.out = out.toString("ISO-8859-1");
		run.err = err.toString("ISO-8859-1");
		return run;
	}

	public static DeviceRun run(String[] lines, String mainClass, String... args) throws Exception {
		return run(lines, new ArrayList<String>(), null, mainClass, args);
	}

	static Thread copy(final InputStream in, final ByteArrayOutputStream out) {
		Thread thread = new Thread() {
			public void run() {
				try {
					byte[] buffer = new byte[4096];
					int count;
					while ((count = in.read(buffer)) != -1)
						out.write(buffer, 0, count);
				} catch (Exception e) {
				}
			}
		};
		thread.start();
		return thread;
	}

	/**
	 * True when the output holds the parts one after the other.
	 */
	public boolean hasInOrder(String... parts) {
		int index = 0;
		for (String part : parts) {
			index = out.indexOf(part, index);
			if (index == -1)
				return false;
			index += part.length();
		}
		return true;
	}

	public String toString() {
		return "exit " + exitCode + "\n" + out + err;
	}
}

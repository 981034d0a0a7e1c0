/*
 * Runs the nested Crash test in a separate JVM, where a thread's uncaught exception should make
 * the app write a crash log to external storage and end the process. The parent passes its
 * temporary folder through the crash.storage property and waits for the child. It then checks the
 * exit code and the single log under crash/ for the build fields and the stack trace.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Build;
import android.os.Environment;

import com.evberia.traffic.AppTestCase;
import com.evberia.traffic.ApplicationForRestart;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

public class CrashHandlerTest extends AppTestCase {
	@Rule
	public TemporaryFolder storage = new TemporaryFolder();

	/** Run in a JVM of its own: the app with its storage mounted where the test reads it, and a thread that throws. */
	@Config(application = Crash.App.class)
	public static class Crash extends AppTestCase {
		public static class App extends ApplicationForRestart {
			@Override
			public void onCreate() {
				// Storage is set before super.onCreate, so whatever the application sets up on
				// create sees a mounted directory inside the parent's folder.
				ShadowEnvironment.setExternalStorageDirectory(Paths.get(System.getProperty("crash.storage")));
				ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
				super.onCreate();
			}
		}

		@Test
		public void throwOnAThread() throws Exception {
			// The lambda throws with no catch, so the exception reaches the uncaught-exception
			// handler.
			Thread thread = new Thread(() -> {
				throw new IllegalStateException("thrown on a thread");
			});
			thread.start();
			thread.join();
		}
	}

	@Test
	public void uncaughtExceptionWritesCrashLogAndEndsProcess() throws Exception {
		File out = new File(storage.getRoot(), "child.out");
		// The child uses this JVM's java binary and the Surefire classpath when set, else this
		// JVM's own, and runs Crash through JUnitCore. Its output goes to child.out.
		Process child = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"-cp", System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")),
				"-Dcrash.storage=" + storage.getRoot(), "-Drobolectric.usePreinstrumentedJars=false",
				"org.junit.runner.JUnitCore", Crash.class.getName())
				.redirectErrorStream(true).redirectOutput(out).start();
		// The test fails if the child is still running after five minutes.
		assertTrue(child.waitFor(5, TimeUnit.MINUTES));
		String output = new String(Files.readAllBytes(out.toPath()));
		// The child's output is the assertion message, so a failure shows what it printed.
		assertEquals(output, 1, child.exitValue());

		File[] logs = new File(storage.getRoot(), "crash").listFiles();
		assertEquals(output, 1, logs.length);
		// Exactly one log file, named crash-….log.
		assertTrue(logs[0].getName().matches("crash-.*\\.log"));
		String log = new String(Files.readAllBytes(logs[0].toPath()));
		assertTrue(log, log.contains("versionName=1.0\n") && log.contains("MODEL=" + Build.MODEL + "\n"));
		// The trace starts with the exception's line, followed by a frame in the Crash class,
		// where the lambda threw.
		assertTrue(log, log.contains("java.lang.IllegalStateException: thrown on a thread\n\tat unnamed.CrashHandlerTest$Crash"));
	}
}

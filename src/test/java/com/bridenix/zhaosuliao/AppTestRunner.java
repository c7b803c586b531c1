package com.bridenix.zhaosuliao;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;
import org.robolectric.shadows.ShadowEnvironment;

import cn.sharesdk.framework.ShareSDK;

import com.bridenix.zhaosuliao.database.ViewHistoryOpenUtil;
import com.bridenix.zhaosuliao.support.SharePreferenceUtil;

import stubserver.StubServer;

/**
 * Robolectric runner of the app's tests: the stub server runs once per JVM outside the sandbox, and
 * Apache HttpClient comes from its own jar (HTTPS through DefaultHttpClient needs that); tests read
 * the server's fastjson store through the same classes it uses.
 */
public class AppTestRunner extends RobolectricTestRunner {
	public AppTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
		// Started from the runner's own class loader before any sandbox exists; the packages kept
		// out of the sandbox below make this the copy tests reach.
		StubServer.start();
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// Packages left to the parent loader are not instrumented or loaded twice, so
		// StubServer.store() and its fastjson objects are the same classes in the sandbox and in
		// the server.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("org.apache.http.").doNotAcquirePackage("stubserver.")
				.doNotAcquirePackage("com.alibaba.fastjson.").build();
	}

	/** Each test is a fresh start of the app's process: the preferences and database caches and the sharing SDK's sign-ins start empty. */
	@Override
	protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
		// These statics live in the sandbox's copy of each class and outlast a test that shares
		// the sandbox; they are cleared before super.beforeTest sets up this test's application.
		for (Field f : new Field[] {sandbox.bootstrappedClass(SharePreferenceUtil.class).getDeclaredField("sp"),
				sandbox.bootstrappedClass(ViewHistoryOpenUtil.class).getDeclaredField("instance"),
				sandbox.bootstrappedClass(ShareSDK.class).getDeclaredField("platforms")}) {
			f.setAccessible(true);
			f.set(null, null);
		}
		super.beforeTest(sandbox, method, bootstrappedMethod);
		// Called through the sandbox's class, because a direct call would reach the runner
		// loader's copy of the shadow instead.
		sandbox.bootstrappedClass(ShadowEnvironment.class).getMethod("setExternalStorageState", String.class)
				.invoke(null, "mounted");
	}

	/**
	 * Lets the main looper's clock run and the app's own background threads answer, as time passing
	 * would: at least three seconds of the looper's clock, then until no app thread has been busy for
	 * three rounds.
	 */
	public static void settle() {
		long end = System.currentTimeMillis() + 15000;
		// At least six rounds of 500 ms (3 s of looper time), then three quiet rounds in a row;
		// the 15 s wall-clock limit ends it either way.
		for (int round = 0, quiet = 0; (quiet < 3 || round < 6) && System.currentTimeMillis() < end; round++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			try {
				// idleFor moves only the looper's clock, so real threads need wall time to answer.
				Thread.sleep(30);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			// Any busy round starts the quiet count again.
			quiet = appThreadBusy() ? 0 : quiet + 1;
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean appThreadBusy() {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			String name = t.getName();
			// Plain threads count while they are alive; AsyncTask pool threads outlive their work,
			// so only a running one counts.
			if (name.startsWith("Thread-") && t.isAlive()
					|| name.startsWith("AsyncTask") && t.getState() == Thread.State.RUNNABLE) {
				return true;
			}
		}
		return false;
	}
}

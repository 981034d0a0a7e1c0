/*
 * Thread that prepares its own Looper and runs its message loop. CrashHandler starts one while
 * handling a crash.
 */
package unnamed;

import android.os.Looper;

final class LooperThread extends Thread
{
	final CrashHandler owner;

	LooperThread(CrashHandler crashHandler)
	{
		this.owner = crashHandler;
	}

	@Override
	public final void run()
	{
		Looper.prepare();
		Looper.loop();
	}
}

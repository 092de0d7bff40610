/*
 * Starts an AsyncTask on the shared AsyncTask thread pool and hands the same task back. The
 * exception message for a null task is built once, in the static initializer, when the class
 * loads.
 */
package unnamed;

import android.os.AsyncTask;

@Deprecated
public class AsyncTaskExecutor {

    /** Exception message used when the task parameter is null. */
    private static final String nullTaskMessage;

    static {
        // decodes the message with a repeating seven-value XOR key
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        if (length > index) {
            do {
                int pos = index;
                while (true) {
                    char ch = chars[index];
                    int keyIndex = pos % 7;
                    chars[index] = (char) (ch ^ (keyIndex != 0
                            ? keyIndex != 1 ? keyIndex != 2 ? keyIndex != 3 ? keyIndex != 4 ? keyIndex != 5 ? 63 : 23 : 119 : 93 : 65 : 125 : 102));
                    pos++;
                    if (length != 0) {
                        break;
                    }
                    index = length;
                }
                index = pos;
            } while (length > index);
        }
        nullTaskMessage = new String(chars).intern();
    }

    /** Executes the given AsyncTask on the thread pool. */
    @SafeVarargs
    public static <Params, Progress, Result> AsyncTask<Params, Progress, Result> executeOnThreadPool(AsyncTask<Params, Progress, Result> task, Params... args) {

        // A null task fails fast with IllegalArgumentException before anything is executed.
        if (task == null) throw new IllegalArgumentException(nullTaskMessage);

        try {
            // Any Throwable from starting the task is printed and swallowed, so the caller always
            // gets the task back whether or not it started.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, args);
        }
        catch (Throwable w) {w.printStackTrace();}

        return task;
    }
}

/*
 * Times nested code blocks on each thread. startWithLevel pushes a new timer onto a thread-local
 * stack and returns one shared placeholder. Closing that placeholder calls stop, which pops the
 * timer the thread started most recently, logs its elapsed time and notifies the listener. Timers
 * must therefore end in the reverse order of their starts, as nested try-with-resources blocks do.
 */
package zallaDex;

import java.io.Closeable;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ScopedTimer implements Closeable {

    private static Logger logger;
    private static TimingListener listener;
    private static ThreadLocal<Deque<ScopedTimer>> stack = new ThreadLocal<Deque<ScopedTimer>>() {
        protected Deque<ScopedTimer> createDeque() {
            return new ArrayDeque<>();
        }

        @Override
        protected Deque<ScopedTimer> initialValue() {
            return this.createDeque();
        }
    };

    /**
     * Every start call returns this object, and it has no timing of its own, so closing it only
     * ends whichever timer is on top of the calling thread's stack.
     */
    private static final ScopedTimer placeholder = new ScopedTimer("", Level.FINE);
    private final Object message;
    private final long startNanos;
    private final Level level;

    private ScopedTimer(Object message, Level logLevel) {
        this.message = message;
        this.startNanos = System.nanoTime();
        this.level = logLevel;
    }

    public static ScopedTimer start(Object message) {
        return startWithLevel(message, Level.FINE);
    }

    public static ScopedTimer startWithLevel(Object message, Level logLevel) {
        stack.get().push(new ScopedTimer(message, logLevel));
        return placeholder;
    }



    public static void stop() {
        // pollFirst takes the element that push added last, and it returns null on an empty stack,
        // so an extra stop does nothing.
        ScopedTimer sw = stack.get().pollFirst();
        if (sw != null) {
            String str = sw.toString();
            if (logger != null) {
                logger.log(sw.level, str);
            } else {
                System.out.println(str);
            }
            if (listener != null) {
                // The elapsed time is measured again here after formatting, so the listener can
                // get a slightly larger value than the one that was logged.
                listener.onElapsed(sw.message.toString(), System.nanoTime() - sw.startNanos);
            }
        }
    }

    @Override
    public String toString() {
        long elapsedNanos = System.nanoTime() - startNanos;
        double value;
        String unit;
        // Above one second the value is shown in seconds, otherwise in milliseconds; for example,
        // 2,500,000 ns prints as "2.500 ms" with four significant digits.
        if (elapsedNanos > 1e9) {
            value = elapsedNanos / 1e9;
            unit = "s";
        } else {
            value = elapsedNanos / 1e6;
            unit = "ms";
        }
        return String.format("Time to %s: %.4g %s", message, value, unit);
    }

    @Override
    public void close() {
        stop();
    }


    public interface TimingListener {
        void onElapsed(String tag, long nanos);
    }

}

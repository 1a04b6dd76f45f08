/*
 * Stand-in for RxFFmpeg's RxFFmpegInvoke (not the library): runs the system's ffmpeg program (the
 * first argument, found on PATH) in a child process.
 */
package io.microshow.rxffmpeg;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CancellationException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxFFmpegInvoke {

    private static final RxFFmpegInvoke INSTANCE = new RxFFmpegInvoke();
    private static final Pattern TIME = Pattern.compile("(Duration: |time=)(\\d+):(\\d\\d):(\\d\\d)\\.(\\d\\d)");

    private Process process;

    public static RxFFmpegInvoke getInstance() {
        return INSTANCE;
    }

    /**
     * Runs the command on an io thread and emits its progress on the main thread. It completes when
     * ffmpeg exits with 0, fails with ffmpeg's last output line otherwise, and fails with a
     * CancellationException when onDestroy stopped it. Cancelling the subscription kills ffmpeg.
     */
    public Flowable<RxFFmpegProgress> runCommandRxJava(String[] command) {
        return Flowable.<RxFFmpegProgress>create(emitter -> {
            Process p = new ProcessBuilder(command)
                    .redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null")))
                    .redirectErrorStream(true)
                    .start();
            synchronized (this) {
                process = p;
            }
            emitter.setCancellable(p::destroy);
            long duration = 0;
            String lastLine = "";
            StringBuilder line = new StringBuilder();
            try (Reader reader = new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8)) {
                for (int c; (c = reader.read()) != -1; ) {
                    if (c != '\r' && c != '\n') {
                        line.append((char) c);
                        continue;
                    }
                    Matcher m = TIME.matcher(line);
                    while (m.find()) {
                        long ms = ((Long.parseLong(m.group(2)) * 60 + Long.parseLong(m.group(3))) * 60
                                + Long.parseLong(m.group(4))) * 1000 + Long.parseLong(m.group(5)) * 10;
                        if (m.group(1).startsWith("D")) {
                            duration = Math.max(duration, ms);
                        } else {
                            emitter.onNext(new RxFFmpegProgress(duration > 0 ? (int) Math.min(100, ms * 100 / duration) : 0, ms));
                        }
                    }
                    if (line.toString().trim().length() > 0) {
                        lastLine = line.toString().trim();
                    }
                    line.setLength(0);
                }
            } catch (IOException ignored) {
                // The stream closes when the process is killed.
            }
            int code = -1;
            try {
                code = p.waitFor();
            } catch (InterruptedException e) {
                // Only a cancelled subscription interrupts this thread.
                p.destroy();
            }
            boolean stopped;
            synchronized (this) {
                stopped = process != p;
                if (!stopped) {
                    process = null;
                }
            }
            if (stopped) {
                emitter.tryOnError(new CancellationException("ffmpeg stopped"));
            } else if (code == 0) {
                emitter.onComplete();
            } else {
                emitter.tryOnError(new IOException(lastLine.isEmpty() ? "ffmpeg exit code " + code : lastLine));
            }
        }, BackpressureStrategy.LATEST)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /** Stops the running command, if any. */
    public void onDestroy() {
        Process p;
        synchronized (this) {
            p = process;
            process = null;
        }
        if (p != null) {
            p.destroy();
        }
    }
}

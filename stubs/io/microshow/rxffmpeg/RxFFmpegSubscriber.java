/*
 * Stand-in for RxFFmpeg's RxFFmpegSubscriber (not the library): turns the command's progress into
 * onProgress, completion into onFinish, failure into onError(message), and a stop (dispose, or
 * RxFFmpegInvoke.onDestroy) into onCancel. Only one of the last three is called.
 */
package io.microshow.rxffmpeg;

import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.FlowableSubscriber;
import io.reactivex.disposables.Disposable;

import org.reactivestreams.Subscription;

public abstract class RxFFmpegSubscriber implements FlowableSubscriber<RxFFmpegProgress>, Disposable {

    private final AtomicBoolean done = new AtomicBoolean();
    private volatile Subscription subscription;

    public abstract void onFinish();

    public abstract void onProgress(int progress, long progressTime);

    public abstract void onCancel();

    public abstract void onError(String message);

    @Override
    public final void onSubscribe(Subscription s) {
        subscription = s;
        if (done.get()) {
            s.cancel();
        } else {
            s.request(Long.MAX_VALUE);
        }
    }

    @Override
    public final void onNext(RxFFmpegProgress progress) {
        if (!done.get()) {
            onProgress(progress.progress, progress.progressTime);
        }
    }

    @Override
    public final void onComplete() {
        if (done.compareAndSet(false, true)) {
            onFinish();
        }
    }

    @Override
    public final void onError(Throwable t) {
        if (done.compareAndSet(false, true)) {
            if (t instanceof CancellationException) {
                onCancel();
            } else {
                onError(String.valueOf(t.getMessage()));
            }
        }
    }

    @Override
    public void dispose() {
        if (done.compareAndSet(false, true)) {
            Subscription s = subscription;
            if (s != null) {
                s.cancel();
            }
            onCancel();
        }
    }

    @Override
    public boolean isDisposed() {
        return done.get();
    }
}

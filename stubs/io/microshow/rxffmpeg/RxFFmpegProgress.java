/*
 * Stand-in for RxFFmpeg's RxFFmpegProgress (not the library): percent done and the media time
 * reached, in milliseconds.
 */
package io.microshow.rxffmpeg;

public class RxFFmpegProgress {
    public final int progress;
    public final long progressTime;

    public RxFFmpegProgress(int progress, long progressTime) {
        this.progress = progress;
        this.progressTime = progressTime;
    }
}

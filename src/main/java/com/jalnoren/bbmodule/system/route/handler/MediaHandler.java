/*
 * Maps camera, vibration, sound playback, recording and mute-listen actions to static
 * PlatformSystem calls. Integer and double arguments are read with -1 as the default, and actions
 * that need them treat -1 as absent and answer illegalParams. Query actions pass back
 * PlatformSystem's boolean, integer or float result, floats widened to double for
 * respondWithDouble; command actions reply success once the call returns. playSound hands out the
 * stream id that the per-stream actions later read back as soundId.
 */
package com.jalnoren.bbmodule.system.route.handler;

import android.text.TextUtils;

import com.jalnoren.bbmodule.system.jni.PlatformSystem;
import com.jalnoren.bbmodule.system.route.RouteRequest;
import com.jalnoren.bbmodule.system.route.RouteResult;

/**
 * 摄像头-麦克风
 */
public class MediaHandler extends RouteHandler {
    public MediaHandler(String moduleName) {
        super(moduleName);
    }

    @Override
    public void setRequest(RouteRequest request) {
        // The base class takes the request before dispatch; every action method reads its
        // arguments only after this call.
        super.setRequest(request);
        // "getCamarePosition" is matched exactly as spelled and runs getCameraPosition;
        // "soundDuration" and "recordAveragePower" also reach methods with a get prefix. An
        // unmatched action sets no response here.
        switch (request.action) {
            case "hasCamera":
                hasCamera();
                break;
            case "canSwitchCamera":
                canSwitchCamera();
                break;
            case "switchCamera":
                switchCamera();
                break;
            case "getCamarePosition":
                getCameraPosition();
                break;
            case "isCameraOpen":
                isCameraOpen();
                break;
            case "openCamera":
                openCamera();
                break;
            case "closeCamera":
                closeCamera();
                break;
            case "photograph":
                photograph();
                break;
            case "vibrate":
                vibrate();
                break;
            case "playSound":
                playSound();
                break;
            case "soundDuration":
                getSoundDuration();
                break;
            case "pauseSound":
                pauseSound();
                break;
            case "resumeSound":
                resumeSound();
                break;
            case "stopSound":
                stopSound();
                break;
            case "stopAllSound":
                stopAllSound();
                break;
            case "pauseAllSound":
                pauseAllSound();
                break;
            case "resumeAllSound":
                resumeAllSound();
                break;
            case "changeAudioVolume":
                changeAudioVolume();
                break;
            case "canRecord":
                canRecord();
                break;
            case "startRecord":
                startRecord();
                break;
            case "stopRecord":
                stopRecord();
                break;
            case "playRecord":
                playRecord();
                break;
            case "recordAveragePower":
                getRecordAveragePower();
                break;
            case "stopPlayRecord":
                stopPlayRecord();
                break;
            case "startMuteListen":
                startMuteListen();
                break;
            case "stopMuteListen":
                stopMuteListen();
                break;
            case "isMuteListen":
                isMuteListen();
                break;
        }
    }

    /**
     * 是否有摄像头
     */
    private void hasCamera() {
        respondWithBoolean(PlatformSystem.hasCamera());
    }

    /**
     * 是否能够切换摄像头
     */
    private void canSwitchCamera() {
        respondWithBoolean(PlatformSystem.canSwitchCamera());
    }

    /**
     * 切换摄像头，position 只接受 0、1、2
     */
    private void switchCamera() {
        // -1 is passed as the default for position, so a missing value is rejected along with
        // anything outside 0, 1 and 2; for example 2 is switched to, while 3 is rejected.
        int position = getIntegerOrDefault("position", -1);
        if (position == 0 || position == 1
                || position == 2) {
            PlatformSystem.switchCamera(position);
            setResponse(RouteResult.success());
        } else {
            setResponse(RouteResult.illegalParams());
        }
    }

    /**
     * 获取摄像头位置
     */
    private void getCameraPosition() {
        int cameraPosition = PlatformSystem.getCamarePosition();
        respondWithInteger(cameraPosition);
    }

    /**
     * 摄像头是否开着
     */
    private void isCameraOpen() {
        boolean isOpen = PlatformSystem.isCameraOpen();
        respondWithBoolean(isOpen);
    }

    /**
     * 打开摄像头，position 只接受 1、2
     */
    private void openCamera() {
        int position = getIntegerOrDefault("position", -1);
        // Unlike switchCamera, 0 is rejected here; only 1 or 2 pass, and the two trailing
        // arguments are fixed at 0.
        if (position == 1
                || position == 2) {
            PlatformSystem.openCamera(position, 0, 0);
            setResponse(RouteResult.success());
        } else {
            setResponse(RouteResult.illegalParams());
        }
    }

    /**
     * 关闭摄像头
     */
    private void closeCamera() {
        PlatformSystem.closeCamera();
        setResponse(RouteResult.success());
    }


    /**
     * 拍照
     */
    private void photograph() {
        // All three arguments are fixed at 0, 0 and an empty string; nothing is read from the
        // request.
        PlatformSystem.photograph(0, 0, "");
        setResponse(RouteResult.success());
    }

    /**
     * 震动
     */
    private void vibrate() {
        PlatformSystem.vibrate();
        setResponse(RouteResult.success());
    }

    /**
     * 播放声音，返回声音流id
     *
     * @param soundName 声音名
     * @param isLoop    是否循环播放
     */
    private void playSound() {
        String path = getString("soundName");
        boolean loop = getBoolean("isLoop");
        // soundName is required; isLoop is read as a boolean and passed on unchecked, and the int
        // from PlatformSystem.playSound is the reply.
        if (TextUtils.isEmpty(path)) {
            setResponse(RouteResult.illegalParams());
            return;
        }
        int id = PlatformSystem.playSound(path, loop);
        respondWithInteger(id);
    }

    /**
     * 声音的时长
     *
     * @param soundName 声音名
     */
    private void getSoundDuration() {
        String path = getString("soundName");
        if (TextUtils.isEmpty(path)) {
            setResponse(RouteResult.illegalParams());
            return;
        }
        float duration = PlatformSystem.soundDuration(path);
        // The float duration is widened to double for the reply; widening keeps its value exactly.
        respondWithDouble((double) duration);
    }

    /**
     * 暂停播放声音
     */
    private void pauseSound() {
        int streamId = getIntegerOrDefault("soundId", -1);
        // -1 is both the default for a missing soundId and a rejected value, so a caller that
        // sends -1 explicitly also gets illegalParams, while 0 and other ints pass.
        if (streamId == -1) {
            setResponse(RouteResult.illegalParams());
            return;
        }
        PlatformSystem.pauseSound(streamId);
        setResponse(RouteResult.success());
    }

    /**
     * 恢复播放
     */
    private void resumeSound() {
        int streamId = getIntegerOrDefault("soundId", -1);
        if (streamId == -1) {
            setResponse(RouteResult.illegalParams());
            return;
        }
        PlatformSystem.resumeSound(streamId);
        setResponse(RouteResult.success());
    }

    /**
     * 停止播放
     */
    private void stopSound() {
        int streamId = getIntegerOrDefault("soundId", -1);
        if (streamId == -1) {
            setResponse(RouteResult.illegalParams());
            return;
        }
        PlatformSystem.stopSound(streamId);
        setResponse(RouteResult.success());
    }

    /**
     * 停止所有声音
     */
    private void stopAllSound() {
        PlatformSystem.stopAllSound();
        setResponse(RouteResult.success());
    }

    /**
     * 暂停所有声音
     */
    private void pauseAllSound() {
        PlatformSystem.pauseAllSound();
        setResponse(RouteResult.success());
    }

    /**
     * 恢复所有声音
     */
    private void resumeAllSound() {
        PlatformSystem.resumeAllSound();
        setResponse(RouteResult.success());
    }

    /**
     * 修改声音音量
     *
     * @param soundId 流id
     * @param volume  音量
     */
    private void changeAudioVolume() {
        int streamId = getIntegerOrDefault("soundId", -1);
        double value = getDoubleOrDefault("volume", -1);
        // Either value left at -1 rejects the call; the stream id is sent as a decimal string (7
        // becomes "7") and the volume is narrowed to float, so 0.5 stays 0.5.
        if (streamId != -1 && value != -1) {
            PlatformSystem.changeAudioVolume(streamId + "", (float) value);
            setResponse(RouteResult.success());
        } else {
            setResponse(RouteResult.illegalParams());
        }
    }

    /**
     * 是否能录制声音
     */
    private void canRecord() {
        boolean flag = PlatformSystem.canRecord();
        respondWithBoolean(flag);
    }

    /**
     * 开始录制声音
     *
     * @param path 录制存储目录
     */
    private void startRecord() {
        String path = getString("path");
        double format = getDoubleOrDefault("format", -1);
        double codec = getDoubleOrDefault("codec", -1);
        double channels = getDoubleOrDefault("channels", -1);
        // path and all three numeric values must be given, with -1 on format, codec or channels
        // meaning absent; each double is narrowed to float, and the second and third arguments are
        // fixed at 0.
        if (TextUtils.isEmpty(path) || format == -1 || codec == -1 || channels == -1) {
            setResponse(RouteResult.illegalParams());
            return;
        }
        PlatformSystem.startRecord(path, 0, 0, (float) format, (float) codec, (float) channels);
        setResponse(RouteResult.success());
    }

    /**
     * 结束录制
     */
    private void stopRecord() {
        PlatformSystem.stopRecord();
        setResponse(RouteResult.success());
    }

    /**
     * 播放录制的声音
     */
    private void playRecord() {
        String path = getString("path");
        if (TextUtils.isEmpty(path)) {
            setResponse(RouteResult.illegalParams());
            return;
        }
        // Only path is needed; a null or empty path gives illegalParams before PlatformSystem is
        // reached.
        PlatformSystem.playRecord(path);
        setResponse(RouteResult.success());
    }

    /**
     * 获取录制声音的平均功率
     */
    private void getRecordAveragePower() {
        // Like getSoundDuration, the float result is widened to double for respondWithDouble.
        float power = PlatformSystem.recordAveragePower();
        respondWithDouble((double) power);
    }

    /**
     * 结束播放
     */
    private void stopPlayRecord() {
        PlatformSystem.stopPlayRecord();
        setResponse(RouteResult.success());
    }

    /**
     * 开启监听
     */
    private void startMuteListen() {
        // Starting and stopping mute listening only report success; isMuteListen reads the state
        // back as a boolean.
        PlatformSystem.startMuteListen();
        setResponse(RouteResult.success());
    }

    /**
     * 关闭监听
     */
    private void stopMuteListen() {
        PlatformSystem.stopMuteListen();
        setResponse(RouteResult.success());
    }

    /**
     * 是否监听中
     */
    private void isMuteListen() {
        boolean flag = PlatformSystem.isMuteListen();
        respondWithBoolean(flag);
    }
}

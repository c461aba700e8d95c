// Stand-in for the oliveapp liveness SDK's LivenessDetectionFrames (proprietary, not served): the frame
// (NV21 bytes and size) over which the stand-in detector made its decision.
package com.oliveapp.face.livenessdetectorsdk.livenessdetector.datatype;

public class LivenessDetectionFrames {

    public final byte[] bestFrame;
    public final int frameWidth;
    public final int frameHeight;

    public LivenessDetectionFrames(byte[] bestFrame, int frameWidth, int frameHeight) {
        this.bestFrame = bestFrame;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
    }
}

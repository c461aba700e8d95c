// Stand-in for the oliveapp liveness SDK's verification listener (proprietary, not served). Every call
// comes on the main thread.
package com.oliveapp.face.livenessdetectionviewsdk.verification_controller;

import com.oliveapp.face.livenessdetectorsdk.livenessdetector.datatype.LivenessDetectionFrames;

public interface VerificationControllerListenerIF {

    void onInitializeSucc();

    void onInitializeFail(Throwable throwable);

    void onLivenessSuccess(LivenessDetectionFrames livenessDetectionFrames);

    void onLivenessFail(int errorType, LivenessDetectionFrames livenessDetectionFrames);

    void onActionChanged(int previousActionId, int currentActionType, int currentActionId, int previousActionConsumedTime);
}

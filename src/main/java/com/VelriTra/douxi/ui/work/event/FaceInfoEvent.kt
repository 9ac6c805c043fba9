/*
 * Carries one CustomFaceInfo reference, set once through the constructor and never reassigned.
 */
package com.VelriTra.douxi.ui.work.event

import com.VelriTra.douxi.core.resource.CustomFaceInfo

class FaceInfoEvent(val faceInfo: CustomFaceInfo)

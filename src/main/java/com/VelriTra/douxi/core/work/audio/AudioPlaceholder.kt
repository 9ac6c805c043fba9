/*
 * Declares an empty audio class with no fields or behaviour.
 */
package com.VelriTra.douxi.core.work.audio

class AudioPlaceholder

/*
 * Declares an empty class with no fields, constructor parameters or members.
 */
package com.VelriTra.douxi.ui.work.event

class UnusedEventH {
}

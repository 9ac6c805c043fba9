/*
 * Declares no members, so it carries only what BaseWorkViewModel provides.
 */
package com.VelriTra.douxi.ui.work.model

import android.app.Application

class ProductAdvancedViewModel(context: Application): BaseWorkViewModel(context){


}

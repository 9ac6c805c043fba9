/*
 * Declares an activity that adds nothing to BaseActivity.
 */
package com.VelriTra.douxi.ui.work.activity

import com.VelriTra.douxi.base.activity.BaseActivity

class TemplateActivity : BaseActivity()

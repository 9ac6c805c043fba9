package com.VelriTra.douxi.ui.home.activity

import com.VelriTra.douxi.ui.helper.ShareSettings
import com.VelriTra.douxi.ui.share.OnItemClickListener
import com.VelriTra.douxi.ui.share.ShareMenuItem
import com.VelriTra.douxi.utils.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.e.b_2

class ProductDetailActivity {

    /**
     * 分享监听
     * @param activity ProductDetailActivity
     */
    class ShareListener(private val activity: ProductDetailActivity) : OnItemClickListener {
        /**
         * Exceptions thrown while building the share chain are only logged, so a failed lookup or
         * binding leaves the click with no visible effect.
         */
        override fun onItemClick(menuItem: ShareMenuItem) {
            Logger.debug("BaseActivity", "click share title is :" + menuItem.title)
            try {
                val share_platform = ShareSettings.getInstance(activity).getShareConstant(menuItem.title)
                Logger.debug("BaseActivity", "click share platform is :$share_platform")
                val productDetail = activity.viewDataBinding.getDetail()
                // With no detail bound yet, the click is ignored and nothing is logged.
                if (productDetail != null) {
                    // Platform 8 builds copy text and hands it to ClipboardCopier without a share
                    // URL request; every other platform goes through ShareUrlRequester and
                    // SharePoster, with failures routed to ShareErrorHandler.
                    if (share_platform == 8) {
                        io.reactivex.j.a(productDetail).c(b_2.b())
                                .o(CopyTextMapper(activity, share_platform))
                                .a(AndroidSchedulers.mainThread())
                                .l(ClipboardCopier(activity, share_platform))
                    } else {
                        io.reactivex.j.a(productDetail)
                                .c(b_2.b())
                                .o(ShareUrlRequester(activity, share_platform))
                                .u(SharePoster(productDetail, activity, share_platform))
                                .a(AndroidSchedulers.mainThread())
                                .b(UnitConsumer.getInstance(), ShareErrorHandler(activity, share_platform))
                    }
                }
            } catch (e: Exception) {
                Logger.debug("BaseActivity", "click share e is :" + e.message)
            }
        }

    }
}

package com.VelriTra.douxi.core.api

import com.VelriTra.douxi.utils.Logger
import io.reactivex.j
import io.reactivex.schedulers.Schedulers
import io.reactivex.z
import org.jetbrains.anko.ak

/**
 * Matches on the thrown type itself, not its cause, so a listed exception wrapped inside another
 * one falls through to ErrorCodes.unknownError.
 */
private fun  resolveErrorCode(e: Throwable) : Int {
    Logger.debug("Http", "newStateCode e:" + e)
    return when (e) {
        is java.net.ConnectException, is java.net.UnknownHostException ->
            ErrorCodes.connectError      //"网络不通";
        is java.util.concurrent.TimeoutException, is java.net.SocketTimeoutException  ->
            ErrorCodes.timeoutError      // "网络超时"
        is com.fasterxml.jackson.core.JsonParseException ->
            ErrorCodes.parseError
        is retrofit2.HttpException ->
            ErrorCodes.httpError

        else ->
        ErrorCodes.unknownError
    }

}

/**
 * Uses the same mapping as resolveErrorCode; wrapNewRequest depends on this one, so a mapping
 * change must be made in both to keep the wrappers consistent.
 */
private fun  resolveErrorCodeAlt(e: Throwable) : Int {
    Logger.debug("Http", "newStateCode e:" + e)
    return when (e) {
        is java.net.ConnectException, is java.net.UnknownHostException ->
            ErrorCodes.connectError      //"网络不通";
        is java.util.concurrent.TimeoutException, is java.net.SocketTimeoutException  ->
            ErrorCodes.timeoutError      // "网络超时"
        is com.fasterxml.jackson.core.JsonParseException ->
            ErrorCodes.parseError
        is retrofit2.HttpException ->
            ErrorCodes.httpError

        else ->
            ErrorCodes.unknownError
    }

}

fun <T> j<BaseResult<T>>.wrapResourceResult(): j<BaseResult<T>> {
    // Server codes are only read here; a failure thrown during the request never reaches this
    // block and is handled by onErrorReturn instead.
    return this.flatMap {
        if (it.code == 0) {
            j.just(it)
        } else if (it.code == 1102) {
            j.just(BaseResult(1102, "资源不可用"))
        }  else {
            // Unlike the other wrappers, every code other than 0 and 1102 is replaced by -1, so
            // callers cannot see the server's code. For example, a response with code 1005 arrives
            // as code -1.
            j.just(BaseResult(-1, "加载失败，点击重试"))
        }
    }.subscribeOn(Schedulers.b())
    .onErrorReturn {
        Logger.debug("Http", "===wrapper===" + it + "==========")
        ak.a("BaseResult: " + it)
        // The result is built from only a code and a message, so any payload from the original
        // response is not carried over. The same holds for every rebuilt BaseResult in this file.
        BaseResult(resolveErrorCode(it), "网络异常，无法连接")
    }

}

fun <T> j<BaseResult<T>>.wrapRetryResult(): j<BaseResult<T>> {
    return this.flatMap {
        if (it.code == 0) {
            j.just(it)
        } else if (it.code == 1002) {
            // Only code 1002 gets the login text here; other wrappers group further codes with it.
            j.just(BaseResult(it.code, "请先登录"))
        } else {
            j.just(BaseResult(it.code, "加载失败，请重试"))
        }
    }.subscribeOn(Schedulers.b())
            .onErrorReturn {
                Logger.debug("Http", "===wrapper===" + it + "==========")
                ak.a("BaseResult: " + it)
                BaseResult(resolveErrorCode(it), "网络异常，无法连接")
            }

}

fun <T> j<BaseResult<T>>.wrapFetchResult(): j<BaseResult<T>> {
    return this.flatMap {
        if (it.code == 0) {
            j.just(it)
        } else {
            // The server code is kept, and only the message is swapped for a fixed text.
            j.just(BaseResult(it.code, "加载失败，请重试"))
        }
    }.subscribeOn(Schedulers.b())
            .onErrorReturn {
                Logger.debug("Http", "===wrapper===" + it + "==========")
                ak.a("BaseResult: " + it)
                BaseResult(resolveErrorCode(it), "网络异常，无法连接")
            }

}

fun <T> j<BaseResult<T>>.wrapReloadResult(): j<BaseResult<T>> {
    return this.flatMap {
        if (it.code == 0) {
            j.just(it)
        } else {
            j.just(BaseResult(it.code, "加载失败，请重试"))
        }
    }.subscribeOn(Schedulers.b())
            .onErrorReturn {
                Logger.debug("Http", "===wrapper===" + it + "==========")
                ak.a("BaseResult: " + it)
                BaseResult(resolveErrorCode(it), "网络异常，无法连接")
            }

}

fun <T> j<BaseResult<T>>.wrapRetryLoadResult(): j<BaseResult<T>> {
    return this.flatMap {
        if (it.code == 0) {
            j.just(it)
        } else {
            j.just(BaseResult(it.code, "加载失败，请重试"))
        }
    }.subscribeOn(Schedulers.b())
            .onErrorReturn {
                Logger.debug("Http", "===wrapper===" + it + "==========")
                ak.a("BaseResult: " + it)
                BaseResult(resolveErrorCode(it), "网络异常，无法连接")
            }
}

fun <T> j<BaseResult<T>>.wrapSignInResult(): j<BaseResult<T>> {
    return this.flatMap {
        if (it.code == 0) {
            j.just(it)
        } else {
            j.just(BaseResult(it.code, "登录失败"))
        }
    }.subscribeOn(Schedulers.b())
            .onErrorReturn {
                Logger.debug("Http", "===wrapper===" + it + "==========")
                ak.a("BaseResult: " + it)
                BaseResult(resolveErrorCode(it), "网络异常，无法连接")
            }
}

fun <T> j<BaseResult<T>>.wrapBlankResult(): j<BaseResult<T>> {
    return this.flatMap {
        if (it.code == 0) {
            j.just(it)
        } else {
            // Failures keep their code but get an empty message, so callers must choose what to
            // show from the code alone.
            j.just(BaseResult(it.code, ""))
        }
    }.subscribeOn(Schedulers.b())
            .onErrorReturn {
                Logger.debug("Http", "===wrapper===" + it + "==========")
                ak.a("BaseResult: " + it)
                BaseResult(resolveErrorCode(it), "网络异常，无法连接")
            }
}

fun <T> j<BaseResult<T>>.wrapConfigResult(): j<BaseResult<T>> {
    return this.flatMap {
        if (it.code == 0) {
            j.just(it)
        } else {
            j.just(BaseResult(it.code, "配置获取失败"))
        }
    }.subscribeOn(Schedulers.b())
            .onErrorReturn {
                Logger.debug("Http", "===wrapper===" + it + "==========")
                ak.a("BaseResult: " + it)
                BaseResult(resolveErrorCode(it), "网络异常，无法连接")
            }
}

fun <T> j<BaseResult<T>>.wrapUserLookupResult(): j<BaseResult<T>> {
    return this.flatMap {
        if (it.code == 0) {
            j.just(it)
        } else {
            j.just(BaseResult(it.code, "用户不存在"))
        }
    }.subscribeOn(Schedulers.b())
            .onErrorReturn {
                Logger.debug("Http", "===wrapper===" + it + "==========")
                ak.a("BaseResult: " + it)
                BaseResult(resolveErrorCode(it), "网络异常，无法连接")
            }
}

fun <T> j<BaseResult<T>>.wrapModifyResult(): j<BaseResult<T>> {
    return this.flatMap {
        when (it.code) {
            0 -> {
                j.just(it)
            }
            // All four codes share the login text, and branch order does not matter because the
            // codes are distinct constants.
            1000, 1005, 1002, 1003 -> {
                j.just(BaseResult(it.code, "请先登录"))
            }
            1016 -> {
                j.just(BaseResult(it.code, "昵称已存在"))
            }
            else -> {
                j.just(BaseResult(it.code, "修改失败，请稍后重试"))
            }
         }
    }
    .subscribeOn(Schedulers.b())
    .onErrorReturn {
        Logger.debug("Http", "===wrapper===" + it + "==========")
        ak.a("BaseResult: " + it)
        BaseResult(resolveErrorCode(it), "网络异常，无法连接")
    }
}

fun <T> j<BaseResult<T>>.wrapLoginResult(): j<BaseResult<T>> {
    return this.flatMap {
        when (it.code) {
            0 -> {
                j.just(it)
            }
            // These codes get an empty message instead of the generic failure text, so a caller
            // that treats them differently must check the code.
            1301, 1306, 1307, 1308 -> {
                j.just(BaseResult(it.code, ""))
            }
            // Both codes share the verification-code text.
            1304, 1305 -> {
                j.just(BaseResult(it.code, "验证码不正确"))
            }

            else -> {
                j.just(BaseResult(it.code, "登录失败，请重试"))
            }
        }
    }
    .subscribeOn(Schedulers.b())
    .onErrorReturn {
        Logger.debug("Http", "===wrapper===" + it + "==========")
        ak.a("BaseResult: " + it)
        BaseResult(resolveErrorCode(it), "网络异常，无法连接")
    }

}

fun <T> j<BaseResult<T>>.wrapSendResult(): j<BaseResult<T>> {
    return this.flatMap {
        if (it.code == 0) {
            j.just(it)
        } else if (it.code == 1303) {
            j.just(BaseResult(it.code, "请勿重复发送"))
        }
        else {
            j.just(BaseResult(it.code, "发送失败，请稍后重试"))
        }

    }
    .subscribeOn(Schedulers.b())
    .onErrorReturn {
        Logger.debug("Http", "===wrapper===" + it + "==========")
        ak.a("BaseResult: " + it)
        BaseResult(resolveErrorCode(it), "网络异常，无法连接")
    }

}

fun <T> j<BaseResult<T>>.wrapReportResult(): j<BaseResult<T>> {
    return this.flatMap {
            when(it.code) {
                0 -> {
                    j.just(it)
                }

                1501 -> {
                    j.just(BaseResult(it.code, "请先选择举报类型"))
                }
                1005, 1002, 1003 -> {
                    j.just(BaseResult(it.code, "请先登录"))
                }

                1221 -> {
                    j.just(BaseResult(it.code, "请勿重复举报"))
                }
                else -> {
                    j.just(BaseResult(it.code, "举报失败，请稍后重试"))
                }
            }
    }
    .subscribeOn(Schedulers.b())
    .onErrorReturn {
        Logger.debug("Http", "===wrapper===" + it + "==========")
        ak.a("BaseResult: " + it)
        BaseResult(resolveErrorCode(it), "网络异常，无法连接")
    }
}

fun <T> j<BaseResult<T>>.wrapOperationResult(): j<BaseResult<T>> {
    return this.flatMap { 
        when(it.code) {
            0 -> {
                j.just(it)
            }
            // These codes get an empty message, while every unlisted code falls to the generic
            // failure text.
            1411, 1441 -> {
                j.just(BaseResult(it.code, ""))
            }

            1005, 1002, 1003 -> {
                j.just(BaseResult(it.code, "请先登录"))
            }
            else -> {
                j.just(BaseResult(it.code, "操作失败"))
            }
        }
    }
    .subscribeOn(Schedulers.b())
    .onErrorReturn {
        Logger.debug("Http", "===wrapper===" + it + "==========")
        ak.a("BaseResult: " + it)
        BaseResult(resolveErrorCode(it), "网络异常，无法连接")
    }
}

fun <T> j<BaseResult<T>>.wrapRemoveResult(): j<BaseResult<T>> {
    return this.flatMap {
        when (it.code) {
            0 -> {
                j.just(it)
            }

            1002, 1003, 1005 -> {
                j.just(BaseResult(it.code, "请先登录"))

            }
            else -> {
                j.just(BaseResult(it.code, "删除失败"))
            }
        }
    }
    .subscribeOn(Schedulers.b())
    .onErrorReturn {
        Logger.debug("Http", "===wrapper===" + it + "==========")
        ak.a("BaseResult: " + it)
        BaseResult(resolveErrorCode(it), "网络异常，无法连接")
    }
}

fun <T> j<BaseResult<T>>.wrapCommentResult(): j<BaseResult<T>> {
    return this.flatMap {
        when (it.code) {
            0 -> {
                j.just(it)
            }

            1401 -> {
                j.just(BaseResult(it.code, "评论内容不能为空"))
            }

            1604 -> {
                j.just(BaseResult(it.code, "操作已禁用"))
            }

            1005, 1002, 1003 -> {
                j.just(BaseResult(it.code, "请先登录"))
            }

            else -> {
                j.just(BaseResult(it.code, "评论失败"))
            }
        }
    }
    .subscribeOn(Schedulers.b())
    .onErrorReturn {
        Logger.debug("Http", "===wrapper===" + it + "==========")
        ak.a("BaseResult: " + it)
        BaseResult(resolveErrorCode(it), "网络异常，无法连接")
    }
}

fun <T> j<BaseResult<T>>.wrapPageLoadResult(): j<BaseResult<T>> {
    return this.flatMap {
        if (it.code == 0) {
            j.just(it)
        } else {
            j.just(BaseResult(it.code, "加载失败，点击重试"))
        }
    }
    .subscribeOn(Schedulers.b())
    .onErrorReturn {
        Logger.debug("Http", "===wrapper===" + it + "==========")
        ak.a("BaseResult: " + it)
        BaseResult(resolveErrorCode(it), "网络异常，无法连接")
    }
}

fun <T> j<BaseResult<T>>.wrapDeleteResult(): j<BaseResult<T>> {
    return this.flatMap {
        if (it.code == 0) {
            j.just(it)
        } else if (it.code == 1000 || it.code == 1005) {
            j.just(BaseResult(it.code, "请先登录"))
        } else {
            j.just(BaseResult(it.code, "删除失败"))
        }
    }
    .subscribeOn(Schedulers.b())
    .onErrorReturn {
        Logger.debug("Http", "===wrapper===" + it + "==========")
        ak.a("BaseResult: " + it)
        BaseResult(resolveErrorCode(it), "网络异常，无法连接")
    }
}

fun <T> j<BaseResult<T>>.wrapPublishResult(): j<BaseResult<T>> {
    return this.flatMap {
        when (it.code) {
            0 -> {
                j.just(it)
            }
            // Both codes share one message. Codes not listed here, except -1, get the missing-data
            // text.
            1212, 1213 -> {
                j.just(BaseResult(it.code, "已存在的作品，改编下再发布吧"))
            }
            1005, 1201 -> {
                j.just(BaseResult(it.code, "请先登录"))
            }
            1006, 1204 -> {
                j.just(BaseResult(it.code, ""))
            }
            1208 -> {
                j.just(BaseResult(it.code, "请重新设置封面"))
            }
            1603 -> {
                j.just(BaseResult(it.code, "操作已禁用"))
            }
            -1 -> {
                j.just(BaseResult(it.code, "发布失败，请重试"))
            }
            else -> {
                j.just(BaseResult(it.code, "作品数据缺失，可以返回编辑后重试"))

            }

        }

    }
    .subscribeOn(Schedulers.b())
    .onErrorReturn {
        Logger.debug("Http", "===wrapper===" + it + "==========")
        ak.a("BaseResult: " + it)
        BaseResult(resolveErrorCode(it), "网络异常，无法连接")
    }

}

fun <T> j<BaseResult<T>>.wrapUserResult(): j<BaseResult<T>> {
    return this.flatMap {
        when (it.code) {
            // -3 is passed through unchanged, the same as 0, and is not treated as a failure.
            0,-3 -> {
                j.just(it)
            }
            -2 -> {
                j.just(BaseResult(it.code, "用户已删除"))
            }

            else -> {
                j.just(BaseResult(it.code, "请求失败"))
            }

        }
    }
    .subscribeOn(Schedulers.b())
    .onErrorReturn {
        Logger.debug("Http", "===wrapper===" + it + "==========")
        ak.a("BaseResult: " + it)
        BaseResult(resolveErrorCode(it), "网络异常，无法连接")
    }
}

fun <T> j<BaseResult<T>>.wrapScriptResult(): j<BaseResult<T>> {
    return this.flatMap {
        when (it.code) {
            0 -> {
                j.just(it)
            }
            1207 -> {
                j.just(BaseResult(it.code, "剧本ID不存在，请重新创建"))
            }
            1004, 1005 -> {
                j.just(BaseResult(it.code, "请先登录"))
            }
            1211 -> {
                j.just(BaseResult(it.code, "已存在的剧本，改编下再提交吧"))
            }
            1010 -> {
                j.just(BaseResult(it.code, "没选演员，由谁来演？"))
            }
            1008 -> {
                j.just(BaseResult(it.code, "剧本没内容，巧妇难为无米之炊啊"))
            }
            1602 -> {
                j.just(BaseResult(it.code, "操作已禁用！"))
            }
            else -> {
                j.just(BaseResult(it.code, "请求失败！"))
            }
        }
    }
    .subscribeOn(Schedulers.b())
    .onErrorReturn {
        Logger.debug("Http", "===wrapper===" + it + "==========")
        ak.a("BaseResult: " + it)
        BaseResult(resolveErrorCode(it), "网络异常，无法连接")
    }

}

fun <T> j<BaseResult<T>>.wrapFlatRequest(): j<BaseResult<T>> {
    return this.flatMap {
        // Applies the same mapping as wrapUserResult: 0 and -3 pass through, -2 gets the
        // user-deleted text, and everything else gets the generic request-failed text.
        if (it.code == 0 || it.code == -3) {
            j.just(it)

        } else if( it.code == -2) {
            j.just(BaseResult(it.code, "用户已删除"))

        } else {
            j.just(BaseResult(it.code, "请求失败"))

        }
    }
    .subscribeOn(Schedulers.b())
    .onErrorReturn {
        Logger.debug("Http", "===wrapper===" + it + "==========")
        ak.a("BaseResult: " + it)
        BaseResult(resolveErrorCode(it), "网络异常，无法连接")
    }

}

fun <T> j<BaseResult<T>>.wrapRequest(): j<BaseResult<T>> {
    // This runs once when the chain is assembled, not once per emission or subscription.
    Logger.debug("Http", "========wrapper====")
    // There is no mapping of server codes here, so any non-zero code reaches the caller with the
    // server's own message.
    return this.subscribeOn(Schedulers.b())
            .onErrorReturn {
                Logger.debug("Http", "===wrapper===" + it + "==========")
                ak.a("BaseResult: " + it)
                BaseResult(resolveErrorCode(it), "网络异常，无法连接")
    }
}

fun <T> j<BaseResult<T>>.wrapNewRequest(): j<BaseResult<T>> {
    Logger.debug("Http", "========newwrapper====")
    return this.subscribeOn(Schedulers.b())
        .onErrorReturn {
            // resolveErrorCodeAlt runs once for this log line and again for the result, so each
            // failure writes its debug log twice.
            Logger.debug("Http", "newwrapper=" + it + "==newStateCode:" + resolveErrorCodeAlt(it) )
            BaseResult(resolveErrorCodeAlt(it), "网络异常，无法连接")
        }
}

fun <T> j<BaseResult<T>>.wrapResultCheck(): j<BaseResult<T>> {
    return this.flatMap {
        if (it.code == 0) {
            j.just(it)
        } else if (it.code == 1000 || it.code == 1005) {
            // Only 1000 and 1005 get the login text. Every other non-zero code gets the
            // delete-failure text, the same as in wrapDeleteResult.
            j.just(BaseResult(it.code, "请先登录"))
        } else {
            j.just(BaseResult(it.code, "删除失败"))
        }
    }.subscribeOn(Schedulers.b())
            .onErrorReturn {
                Logger.debug("Http", "===wrapper===" + it + "==========")
                ak.a("BaseResult: " + it)
                BaseResult(resolveErrorCode(it), "网络异常，无法连接")
            }
}


fun <T> z<BaseResult<T>>.wrapSingleRequest() : z<BaseResult<T>>? {
    return this.subscribeOn(Schedulers.b())
            .onErrorReturn {
                Logger.debug("Http", "====Observable==" + it + "==========")
                // Throwable.message can be null, so the message of this result may be null.
                BaseResult(resolveErrorCode(it), it.message)
            }
}

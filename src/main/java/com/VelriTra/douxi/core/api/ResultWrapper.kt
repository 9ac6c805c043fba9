/*
 * Extension functions that turn a Flowable (and, in one case, an Observable) of server BaseResult
 * replies into a stream that does not end with an error. Most wrappers first flatMap each reply:
 * code 0 passes through unchanged, and other codes are replaced by a new BaseResult that carries a
 * code and a fixed user-facing message chosen for each kind of call. Each wrapper then subscribes
 * upstream on the RxJava io scheduler. It uses onErrorReturn to turn any thrown exception into one
 * last BaseResult, whose code comes from resolveErrorCode or resolveErrorCodeAlt. Callers
 * therefore branch on the code field instead of handling onError.
 */
package com.VelriTra.douxi.core.api

import com.VelriTra.douxi.utils.Logger
import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers
import io.reactivex.Observable
import org.jetbrains.anko.AnkoLogger

/**
 * Maps an exception to one of the ErrorCodes constants by checking its runtime type, branch by
 * branch; the first match wins, so a subclass of a listed type takes that branch. Only the outer
 * throwable is examined, so an exception wrapped as the cause of some other type falls through to
 * unknownError. For example, a SocketTimeoutException from a slow read yields
 * ErrorCodes.timeoutError.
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
 * Uses the same type-to-code mapping and the same debug log as resolveErrorCode, and is called
 * only from wrapNewRequest. Each call writes one log line.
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

/**
 * Unlike most wrappers here, this one replaces non-zero codes other than 1102 with -1 instead of
 * keeping the server code. For example, a reply with code 1500 reaches the subscriber as code -1
 * with the tap-to-retry message. Code 1102 keeps its code and gets a resource-unavailable message.
 */
fun <T> Flowable<BaseResult<T>>.wrapResourceResult(): Flowable<BaseResult<T>> {
    // Each reply is mapped to exactly one item through Flowable.just, so the flatMap acts as a
    // one-to-one mapping.
    return this.flatMap {
        if (it.code == 0) {
            // A success keeps the original object, so its payload reaches the subscriber
            // untouched.
            Flowable.just(it)
        } else if (it.code == 1102) {
            Flowable.just(BaseResult(1102, "资源不可用"))
        }  else {
            Flowable.just(BaseResult(-1, "加载失败，点击重试"))
        }
    }.subscribeOn(Schedulers.io())
    .onErrorReturn {
        // onErrorReturn comes after subscribeOn and the flatMap, so it also catches exceptions
        // thrown inside the flatMap. It ends the stream with this single item. No observeOn is
        // applied anywhere here, so items arrive on an io thread unless the caller switches
        // threads.
        Logger.debug("Http", "===wrapper===" + it + "==========")
        AnkoLogger("BaseResult: " + it)
        // The message is always the same network text; only the code tells connect, timeout,
        // parse, HTTP and unknown failures apart.
        BaseResult(resolveErrorCode(it), "网络异常，无法连接")
    }

}

/**
 * Code 1002 keeps its code and gets a login prompt; every other non-zero code keeps its code and
 * gets a generic retry message.
 */
fun <T> Flowable<BaseResult<T>>.wrapRetryResult(): Flowable<BaseResult<T>> {
    return this.flatMap {
        if (it.code == 0) {
            Flowable.just(it)
        } else if (it.code == 1002) {
            Flowable.just(BaseResult(it.code, "请先登录"))
        } else {
            Flowable.just(BaseResult(it.code, "加载失败，请重试"))
        }
    }.subscribeOn(Schedulers.io())
            .onErrorReturn {
                Logger.debug("Http", "===wrapper===" + it + "==========")
                AnkoLogger("BaseResult: " + it)
                BaseResult(resolveErrorCode(it), "网络异常，无法连接")
            }

}

/**
 * wrapFetchResult, wrapReloadResult and wrapRetryLoadResult share one mapping: code 0 passes
 * through, and any other code is rebuilt with the server code and a generic retry message.
 */
fun <T> Flowable<BaseResult<T>>.wrapFetchResult(): Flowable<BaseResult<T>> {
    return this.flatMap {
        if (it.code == 0) {
            Flowable.just(it)
        } else {
            // The failure item is a new BaseResult built only from the code and a message; no
            // other field of the server reply is passed on.
            Flowable.just(BaseResult(it.code, "加载失败，请重试"))
        }
    }.subscribeOn(Schedulers.io())
            .onErrorReturn {
                Logger.debug("Http", "===wrapper===" + it + "==========")
                AnkoLogger("BaseResult: " + it)
                BaseResult(resolveErrorCode(it), "网络异常，无法连接")
            }

}

fun <T> Flowable<BaseResult<T>>.wrapReloadResult(): Flowable<BaseResult<T>> {
    return this.flatMap {
        if (it.code == 0) {
            Flowable.just(it)
        } else {
            Flowable.just(BaseResult(it.code, "加载失败，请重试"))
        }
    }.subscribeOn(Schedulers.io())
            .onErrorReturn {
                Logger.debug("Http", "===wrapper===" + it + "==========")
                AnkoLogger("BaseResult: " + it)
                BaseResult(resolveErrorCode(it), "网络异常，无法连接")
            }

}

fun <T> Flowable<BaseResult<T>>.wrapRetryLoadResult(): Flowable<BaseResult<T>> {
    return this.flatMap {
        if (it.code == 0) {
            Flowable.just(it)
        } else {
            Flowable.just(BaseResult(it.code, "加载失败，请重试"))
        }
    }.subscribeOn(Schedulers.io())
            .onErrorReturn {
                Logger.debug("Http", "===wrapper===" + it + "==========")
                AnkoLogger("BaseResult: " + it)
                BaseResult(resolveErrorCode(it), "网络异常，无法连接")
            }
}

/**
 * Every non-zero code keeps its code and is reported with a sign-in-failed message, whatever the
 * cause.
 */
fun <T> Flowable<BaseResult<T>>.wrapSignInResult(): Flowable<BaseResult<T>> {
    return this.flatMap {
        if (it.code == 0) {
            Flowable.just(it)
        } else {
            Flowable.just(BaseResult(it.code, "登录失败"))
        }
    }.subscribeOn(Schedulers.io())
            .onErrorReturn {
                Logger.debug("Http", "===wrapper===" + it + "==========")
                AnkoLogger("BaseResult: " + it)
                BaseResult(resolveErrorCode(it), "网络异常，无法连接")
            }
}

/**
 * Non-zero codes keep their code but get an empty message, so the wording is left to the
 * subscriber.
 */
fun <T> Flowable<BaseResult<T>>.wrapBlankResult(): Flowable<BaseResult<T>> {
    return this.flatMap {
        if (it.code == 0) {
            Flowable.just(it)
        } else {
            Flowable.just(BaseResult(it.code, ""))
        }
    }.subscribeOn(Schedulers.io())
            .onErrorReturn {
                Logger.debug("Http", "===wrapper===" + it + "==========")
                AnkoLogger("BaseResult: " + it)
                BaseResult(resolveErrorCode(it), "网络异常，无法连接")
            }
}

/**
 * Any non-zero code keeps its code and is paired with a config-fetch-failed message.
 */
fun <T> Flowable<BaseResult<T>>.wrapConfigResult(): Flowable<BaseResult<T>> {
    return this.flatMap {
        if (it.code == 0) {
            Flowable.just(it)
        } else {
            Flowable.just(BaseResult(it.code, "配置获取失败"))
        }
    }.subscribeOn(Schedulers.io())
            .onErrorReturn {
                Logger.debug("Http", "===wrapper===" + it + "==========")
                AnkoLogger("BaseResult: " + it)
                BaseResult(resolveErrorCode(it), "网络异常，无法连接")
            }
}

/**
 * Every non-zero code, whatever its cause, is reported with the user-does-not-exist message.
 */
fun <T> Flowable<BaseResult<T>>.wrapUserLookupResult(): Flowable<BaseResult<T>> {
    return this.flatMap {
        if (it.code == 0) {
            Flowable.just(it)
        } else {
            Flowable.just(BaseResult(it.code, "用户不存在"))
        }
    }.subscribeOn(Schedulers.io())
            .onErrorReturn {
                Logger.debug("Http", "===wrapper===" + it + "==========")
                AnkoLogger("BaseResult: " + it)
                BaseResult(resolveErrorCode(it), "网络异常，无法连接")
            }
}

/**
 * Codes 1000, 1002, 1003 and 1005 become a login prompt, 1016 becomes a nickname-taken message,
 * and any other non-zero code becomes a modify-failed message. Every branch of the when keeps the
 * server code.
 */
fun <T> Flowable<BaseResult<T>>.wrapModifyResult(): Flowable<BaseResult<T>> {
    return this.flatMap {
        when (it.code) {
            0 -> {
                Flowable.just(it)
            }
            1000, 1005, 1002, 1003 -> {
                Flowable.just(BaseResult(it.code, "请先登录"))
            }
            1016 -> {
                Flowable.just(BaseResult(it.code, "昵称已存在"))
            }
            else -> {
                Flowable.just(BaseResult(it.code, "修改失败，请稍后重试"))
            }
         }
    }
    .subscribeOn(Schedulers.io())
    .onErrorReturn {
        Logger.debug("Http", "===wrapper===" + it + "==========")
        AnkoLogger("BaseResult: " + it)
        BaseResult(resolveErrorCode(it), "网络异常，无法连接")
    }
}

/**
 * Codes 1301, 1306, 1307 and 1308 keep their code with an empty message, for the subscriber to
 * handle. Codes 1304 and 1305 get a wrong-verification-code message, and any other non-zero code
 * gets a login-failed retry message.
 */
fun <T> Flowable<BaseResult<T>>.wrapLoginResult(): Flowable<BaseResult<T>> {
    return this.flatMap {
        when (it.code) {
            0 -> {
                Flowable.just(it)
            }
            1301, 1306, 1307, 1308 -> {
                Flowable.just(BaseResult(it.code, ""))
            }
            1304, 1305 -> {
                Flowable.just(BaseResult(it.code, "验证码不正确"))
            }

            else -> {
                Flowable.just(BaseResult(it.code, "登录失败，请重试"))
            }
        }
    }
    .subscribeOn(Schedulers.io())
    .onErrorReturn {
        Logger.debug("Http", "===wrapper===" + it + "==========")
        AnkoLogger("BaseResult: " + it)
        BaseResult(resolveErrorCode(it), "网络异常，无法连接")
    }

}

/**
 * Code 1303 gets a do-not-send-again message; other non-zero codes get a send-failed message. The
 * server code is kept in both cases.
 */
fun <T> Flowable<BaseResult<T>>.wrapSendResult(): Flowable<BaseResult<T>> {
    return this.flatMap {
        if (it.code == 0) {
            Flowable.just(it)
        } else if (it.code == 1303) {
            Flowable.just(BaseResult(it.code, "请勿重复发送"))
        }
        else {
            Flowable.just(BaseResult(it.code, "发送失败，请稍后重试"))
        }

    }
    .subscribeOn(Schedulers.io())
    .onErrorReturn {
        Logger.debug("Http", "===wrapper===" + it + "==========")
        AnkoLogger("BaseResult: " + it)
        BaseResult(resolveErrorCode(it), "网络异常，无法连接")
    }

}

/**
 * 1501 asks the user to pick a report type first, 1002, 1003 and 1005 become a login prompt, and
 * 1221 becomes a duplicate-report message. Code 1000 is not in the login group here, so it falls
 * through to the generic report-failed message.
 */
fun <T> Flowable<BaseResult<T>>.wrapReportResult(): Flowable<BaseResult<T>> {
    return this.flatMap {
            when(it.code) {
                0 -> {
                    Flowable.just(it)
                }

                1501 -> {
                    Flowable.just(BaseResult(it.code, "请先选择举报类型"))
                }
                1005, 1002, 1003 -> {
                    Flowable.just(BaseResult(it.code, "请先登录"))
                }

                1221 -> {
                    Flowable.just(BaseResult(it.code, "请勿重复举报"))
                }
                else -> {
                    Flowable.just(BaseResult(it.code, "举报失败，请稍后重试"))
                }
            }
    }
    .subscribeOn(Schedulers.io())
    .onErrorReturn {
        Logger.debug("Http", "===wrapper===" + it + "==========")
        AnkoLogger("BaseResult: " + it)
        BaseResult(resolveErrorCode(it), "网络异常，无法连接")
    }
}

/**
 * Codes 1411 and 1441 keep their code with an empty message; 1002, 1003 and 1005 become a login
 * prompt, and anything else becomes operation-failed.
 */
fun <T> Flowable<BaseResult<T>>.wrapOperationResult(): Flowable<BaseResult<T>> {
    return this.flatMap { 
        when(it.code) {
            0 -> {
                Flowable.just(it)
            }
            1411, 1441 -> {
                Flowable.just(BaseResult(it.code, ""))
            }

            1005, 1002, 1003 -> {
                Flowable.just(BaseResult(it.code, "请先登录"))
            }
            else -> {
                Flowable.just(BaseResult(it.code, "操作失败"))
            }
        }
    }
    .subscribeOn(Schedulers.io())
    .onErrorReturn {
        Logger.debug("Http", "===wrapper===" + it + "==========")
        AnkoLogger("BaseResult: " + it)
        BaseResult(resolveErrorCode(it), "网络异常，无法连接")
    }
}

/**
 * Codes 1002, 1003 and 1005 become a login prompt; any other non-zero code becomes a delete-failed
 * message.
 */
fun <T> Flowable<BaseResult<T>>.wrapRemoveResult(): Flowable<BaseResult<T>> {
    return this.flatMap {
        when (it.code) {
            0 -> {
                Flowable.just(it)
            }

            1002, 1003, 1005 -> {
                Flowable.just(BaseResult(it.code, "请先登录"))

            }
            else -> {
                Flowable.just(BaseResult(it.code, "删除失败"))
            }
        }
    }
    .subscribeOn(Schedulers.io())
    .onErrorReturn {
        Logger.debug("Http", "===wrapper===" + it + "==========")
        AnkoLogger("BaseResult: " + it)
        BaseResult(resolveErrorCode(it), "网络异常，无法连接")
    }
}

/**
 * 1401 means empty comment text, 1604 means the action is disabled, and 1002, 1003 and 1005 become
 * a login prompt. Other non-zero codes get a comment-failed message.
 */
fun <T> Flowable<BaseResult<T>>.wrapCommentResult(): Flowable<BaseResult<T>> {
    return this.flatMap {
        when (it.code) {
            0 -> {
                Flowable.just(it)
            }

            1401 -> {
                Flowable.just(BaseResult(it.code, "评论内容不能为空"))
            }

            1604 -> {
                Flowable.just(BaseResult(it.code, "操作已禁用"))
            }

            1005, 1002, 1003 -> {
                Flowable.just(BaseResult(it.code, "请先登录"))
            }

            else -> {
                Flowable.just(BaseResult(it.code, "评论失败"))
            }
        }
    }
    .subscribeOn(Schedulers.io())
    .onErrorReturn {
        Logger.debug("Http", "===wrapper===" + it + "==========")
        AnkoLogger("BaseResult: " + it)
        BaseResult(resolveErrorCode(it), "网络异常，无法连接")
    }
}

/**
 * Any non-zero code keeps its code and gets the tap-to-retry message that wrapResourceResult uses
 * for its -1 case.
 */
fun <T> Flowable<BaseResult<T>>.wrapPageLoadResult(): Flowable<BaseResult<T>> {
    return this.flatMap {
        if (it.code == 0) {
            Flowable.just(it)
        } else {
            Flowable.just(BaseResult(it.code, "加载失败，点击重试"))
        }
    }
    .subscribeOn(Schedulers.io())
    .onErrorReturn {
        Logger.debug("Http", "===wrapper===" + it + "==========")
        AnkoLogger("BaseResult: " + it)
        BaseResult(resolveErrorCode(it), "网络异常，无法连接")
    }
}

/**
 * Only 1000 and 1005 count as login failures here; 1002 and 1003 fall through to the delete-failed
 * message.
 */
fun <T> Flowable<BaseResult<T>>.wrapDeleteResult(): Flowable<BaseResult<T>> {
    return this.flatMap {
        if (it.code == 0) {
            Flowable.just(it)
        } else if (it.code == 1000 || it.code == 1005) {
            Flowable.just(BaseResult(it.code, "请先登录"))
        } else {
            Flowable.just(BaseResult(it.code, "删除失败"))
        }
    }
    .subscribeOn(Schedulers.io())
    .onErrorReturn {
        Logger.debug("Http", "===wrapper===" + it + "==========")
        AnkoLogger("BaseResult: " + it)
        BaseResult(resolveErrorCode(it), "网络异常，无法连接")
    }
}

/**
 * -1 has its own publish-failed retry message, while any unlisted non-zero code gets the
 * work-data-missing message. For example, code 1209 yields that data-missing text. 1006 and 1204
 * keep their code with an empty message.
 */
fun <T> Flowable<BaseResult<T>>.wrapPublishResult(): Flowable<BaseResult<T>> {
    return this.flatMap {
        when (it.code) {
            0 -> {
                Flowable.just(it)
            }
            1212, 1213 -> {
                Flowable.just(BaseResult(it.code, "已存在的作品，改编下再发布吧"))
            }
            1005, 1201 -> {
                Flowable.just(BaseResult(it.code, "请先登录"))
            }
            1006, 1204 -> {
                Flowable.just(BaseResult(it.code, ""))
            }
            1208 -> {
                Flowable.just(BaseResult(it.code, "请重新设置封面"))
            }
            1603 -> {
                Flowable.just(BaseResult(it.code, "操作已禁用"))
            }
            -1 -> {
                Flowable.just(BaseResult(it.code, "发布失败，请重试"))
            }
            else -> {
                Flowable.just(BaseResult(it.code, "作品数据缺失，可以返回编辑后重试"))

            }

        }

    }
    .subscribeOn(Schedulers.io())
    .onErrorReturn {
        Logger.debug("Http", "===wrapper===" + it + "==========")
        AnkoLogger("BaseResult: " + it)
        BaseResult(resolveErrorCode(it), "网络异常，无法连接")
    }

}

/**
 * Both 0 and -3 pass through unchanged as successes with their payload; -2 gets a user-deleted
 * message, and everything else gets request-failed.
 */
fun <T> Flowable<BaseResult<T>>.wrapUserResult(): Flowable<BaseResult<T>> {
    return this.flatMap {
        when (it.code) {
            0,-3 -> {
                Flowable.just(it)
            }
            -2 -> {
                Flowable.just(BaseResult(it.code, "用户已删除"))
            }

            else -> {
                Flowable.just(BaseResult(it.code, "请求失败"))
            }

        }
    }
    .subscribeOn(Schedulers.io())
    .onErrorReturn {
        Logger.debug("Http", "===wrapper===" + it + "==========")
        AnkoLogger("BaseResult: " + it)
        BaseResult(resolveErrorCode(it), "网络异常，无法连接")
    }
}

/**
 * Each listed script code gets its own message: 1207 missing script id, 1004 and 1005 login, 1211
 * duplicate script, 1010 no actors chosen, 1008 empty content, 1602 disabled. Other non-zero codes
 * get request-failed.
 */
fun <T> Flowable<BaseResult<T>>.wrapScriptResult(): Flowable<BaseResult<T>> {
    return this.flatMap {
        when (it.code) {
            0 -> {
                Flowable.just(it)
            }
            1207 -> {
                Flowable.just(BaseResult(it.code, "剧本ID不存在，请重新创建"))
            }
            1004, 1005 -> {
                Flowable.just(BaseResult(it.code, "请先登录"))
            }
            1211 -> {
                Flowable.just(BaseResult(it.code, "已存在的剧本，改编下再提交吧"))
            }
            1010 -> {
                Flowable.just(BaseResult(it.code, "没选演员，由谁来演？"))
            }
            1008 -> {
                Flowable.just(BaseResult(it.code, "剧本没内容，巧妇难为无米之炊啊"))
            }
            1602 -> {
                Flowable.just(BaseResult(it.code, "操作已禁用！"))
            }
            else -> {
                Flowable.just(BaseResult(it.code, "请求失败！"))
            }
        }
    }
    .subscribeOn(Schedulers.io())
    .onErrorReturn {
        Logger.debug("Http", "===wrapper===" + it + "==========")
        AnkoLogger("BaseResult: " + it)
        BaseResult(resolveErrorCode(it), "网络异常，无法连接")
    }

}

/**
 * Uses the same mapping as wrapUserResult, written with if/else. 0 and -3 pass through, -2 becomes
 * user-deleted, and the rest become request-failed.
 */
fun <T> Flowable<BaseResult<T>>.wrapFlatRequest(): Flowable<BaseResult<T>> {
    return this.flatMap {
        if (it.code == 0 || it.code == -3) {
            Flowable.just(it)

        } else if( it.code == -2) {
            Flowable.just(BaseResult(it.code, "用户已删除"))

        } else {
            Flowable.just(BaseResult(it.code, "请求失败"))

        }
    }
    .subscribeOn(Schedulers.io())
    .onErrorReturn {
        Logger.debug("Http", "===wrapper===" + it + "==========")
        AnkoLogger("BaseResult: " + it)
        BaseResult(resolveErrorCode(it), "网络异常，无法连接")
    }

}

/**
 * Does no code mapping: server replies pass through whatever their code, and only thrown
 * exceptions are converted. This first log call runs once when the chain is assembled, not once
 * per item.
 */
fun <T> Flowable<BaseResult<T>>.wrapRequest(): Flowable<BaseResult<T>> {
    Logger.debug("Http", "========wrapper====")
    return this.subscribeOn(Schedulers.io())
            .onErrorReturn {
                Logger.debug("Http", "===wrapper===" + it + "==========")
                AnkoLogger("BaseResult: " + it)
                BaseResult(resolveErrorCode(it), "网络异常，无法连接")
    }
}

/**
 * Works like wrapRequest, but classifies errors with resolveErrorCodeAlt. That function is called
 * twice per error, once for the log and once for the result, so each error also logs its
 * classification line twice.
 */
fun <T> Flowable<BaseResult<T>>.wrapNewRequest(): Flowable<BaseResult<T>> {
    Logger.debug("Http", "========newwrapper====")
    return this.subscribeOn(Schedulers.io())
        .onErrorReturn {
            Logger.debug("Http", "newwrapper=" + it + "==newStateCode:" + resolveErrorCodeAlt(it) )
            BaseResult(resolveErrorCodeAlt(it), "网络异常，无法连接")
        }
}

/**
 * Uses the same mapping as wrapDeleteResult: 1000 and 1005 become a login prompt, and other
 * non-zero codes become delete-failed.
 */
fun <T> Flowable<BaseResult<T>>.wrapResultCheck(): Flowable<BaseResult<T>> {
    return this.flatMap {
        if (it.code == 0) {
            Flowable.just(it)
        } else if (it.code == 1000 || it.code == 1005) {
            Flowable.just(BaseResult(it.code, "请先登录"))
        } else {
            Flowable.just(BaseResult(it.code, "删除失败"))
        }
    }.subscribeOn(Schedulers.io())
            .onErrorReturn {
                Logger.debug("Http", "===wrapper===" + it + "==========")
                AnkoLogger("BaseResult: " + it)
                BaseResult(resolveErrorCode(it), "网络异常，无法连接")
            }
}


/**
 * The Observable counterpart of wrapRequest: it does no code mapping, subscribes on io, and turns
 * an error into a final item. Callers have to deal with the nullable return type declared here.
 */
fun <T> Observable<BaseResult<T>>.wrapSingleRequest() : Observable<BaseResult<T>>? {
    return this.subscribeOn(Schedulers.io())
            .onErrorReturn {
                Logger.debug("Http", "====Observable==" + it + "==========")
                // The message is the throwable's own message rather than the fixed network text,
                // and Throwable allows that message to be null.
                BaseResult(resolveErrorCode(it), it.message)
            }
}

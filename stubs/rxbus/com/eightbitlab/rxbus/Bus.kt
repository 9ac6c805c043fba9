// Stand-in for RxBus (com.eightbitlab:rxbus, not served): an event bus on RxJava 1. send() hands
// an event at once to every observer of its type; subscriptions registered in the bus under an
// owner are unsubscribed together by unregister(owner).
package com.eightbitlab.rxbus

import rx.Observable
import rx.Subscription
import rx.subjects.PublishSubject
import rx.subjects.SerializedSubject
import rx.subscriptions.CompositeSubscription

object Bus {

    private val events = SerializedSubject<Any, Any>(PublishSubject.create<Any>())

    private val owners = HashMap<Any, CompositeSubscription>()

    fun send(event: Any) {
        events.onNext(event)
    }

    fun <T> observe(eventClass: Class<T>): Observable<T> = events.ofType(eventClass)

    inline fun <reified T : Any> observe(): Observable<T> = observe(T::class.java)

    /** Unsubscribes every subscription registered under [owner]. */
    fun unregister(owner: Any) {
        val subscriptions = synchronized(owners) { owners.remove(owner) }
        subscriptions?.unsubscribe()
    }

    internal fun register(owner: Any, subscription: Subscription) {
        synchronized(owners) { owners.getOrPut(owner) { CompositeSubscription() } }.add(subscription)
    }
}

/** Keeps this subscription in the bus under [owner] until Bus.unregister(owner). */
fun Subscription.registerInBus(owner: Any) {
    Bus.register(owner, this)
}

package com.VelriTra.douxi.ui.home.model

import android.content.Context
import android.databinding.ObservableArrayList
import android.databinding.ObservableBoolean
import android.os.Build
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds
import android.provider.ContactsContract.RawContacts
import android.text.TextUtils
import com.VelriTra.douxi.base.livedata.SingleLiveEvent
import com.VelriTra.douxi.base.util.UuidUtil
import com.VelriTra.douxi.base.util.getUserId
import com.VelriTra.douxi.core.api.ApiClient
import com.VelriTra.douxi.core.api.wrapRequest
import com.VelriTra.douxi.core.home.api.ContactInfo
import com.VelriTra.douxi.core.home.api.FriendsRegisterInfo
import com.VelriTra.douxi.core.home.api.PhoneFriendsInfo
import com.VelriTra.douxi.core.home.api.UploadFollowReq
import com.VelriTra.douxi.core.home.api.UploadPhoneAdressBook
import com.VelriTra.douxi.ui.home.event.FollowStatusEvent
import com.VelriTra.douxi.utils.Logger
import com.VelriTra.douxi.utils.PhoneUtil
import com.VelriTra.douxi.utils.PrefsHelper
import com.VelriTra.douxi.utils.ToastHelper
import com.eightbitlab.rxbus.Bus
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Binds the invite-friends screen: reads the address book, uploads it, then lists registered
 * friends and handles follow toggles.
 */
class InviteFriendsViewModel(val context: Context) {

    companion object {
        private const val TAG = "InviteFriendsViewModel"
    }

    /**
     * Preference key for whether the upload tip is still shown. It defaults to true and is written
     * false only after an upload response.
     */
    val uploadTag = "UPLOAD_PHONE_BOOK"
    var showTip = ObservableBoolean(true)
    var friends = ObservableArrayList<FriendsRegisterInfo>()
    var uploadDoneEvent = SingleLiveEvent<Void>()
    var refreshEvent = SingleLiveEvent<Void>()
    var isEmpty = ObservableBoolean(false)
    var page = 1
    var finishEvent = SingleLiveEvent<Void>()

    private fun loadShowTipFlag() {
        showTip.set(PrefsHelper.getBooleanOrDefault(uploadTag, true))
    }

    private fun hideTipPermanently() {
        PrefsHelper.setBoolean(uploadTag, false)
        showTip.set(false)
    }

    /**
     * isEmpty ends up true while the tip is showing or the list has entries. It is false only when
     * the tip is hidden and the list is empty.
     */
    fun updateEmptyState() {
        loadShowTipFlag()
        isEmpty.set(showTip.get() || friends.size > 0)
    }

    /**
     * Fires only once the tip flag is off, which happens only after an upload response has been
     * received.
     */
    fun requestUploadDone() {
        if (!showTip.get()) {
            uploadDoneEvent.call()
        }
    }

    fun readAndUploadPhoneBook() {
        val infos = arrayListOf<PhoneFriendsInfo>()
        val list = readPhoneContacts()

        Logger.debug(TAG, "upLoadPhoneBookStepOne list:$list")

        // Contacts with no name or no numbers are dropped before any number is checked.
        val nameAndPhoneList = list.filter { !TextUtils.isEmpty(it.n) && it.p != null && it.p.isNotEmpty() }

        nameAndPhoneList.forEach {
            Logger.debug(TAG, "upLoadPhoneBookStepOne phone:${it.p} name:${it.n}")
            val numbers = it.p
            for (v in numbers) {
                Logger.debug(TAG, "upLoadPhoneBookStepOne phoneNum:$v")
                // Spaces are stripped before validation and upload, so "138 0000 0000" is sent as
                // "13800000000". A contact with two valid numbers yields two entries, and
                // duplicates across contacts are kept.
                if (PhoneUtil.isValidPhone(v.replace(" ", ""))) {
                    infos.add(PhoneFriendsInfo(v.replace(" ", ""), it.n))
                }
            }
        }

        uploadPhoneBook(infos)
    }

    fun refreshRegisterFriends() {
        page = 1
        fetchRegisterPhoneBook()
    }

    private fun uploadPhoneBook(phones: ArrayList<PhoneFriendsInfo>) {
        Logger.debug(TAG, "upLoadPhoneBookStepTwo list:$phones")
        val param = UploadPhoneAdressBook(getUserId(), phones)
        Logger.debug(TAG, "upLoadPhoneBookStepTwo param:" + param)
        ApiClient.getApiService().uploadContacts(param).wrapRequest()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                Logger.debug(TAG, "upLoadPhoneBookStepTwo it code:${it.code}")
                // Runs on any response, whatever its code, then reloads the friend list from page
                // 1.
                if (showTip.get()) {
                    hideTipPermanently()
                }

                refreshRegisterFriends()
            }
    }

    private fun fetchRegisterPhoneBook() {
        // Always requests page 1, whatever page holds, so page only decides whether friends is
        // cleared first.
        ApiClient.getApiService().getInviteList(getUserId(), 1).wrapRequest()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    Logger.debug(TAG, "getRegisterPhoneBook it code:${it.code}")
                    if (it.code == 0) {
                        // A successful but empty or null response leaves friends as it was.
                        if (it.data != null && it.data!!.isNotEmpty()) {
                            Logger.debug(TAG, "getRegisterPhoneBook it data:${it.data}")

                            if (page == 1) {
                                friends.clear()
                            }

                            friends.addAll(it.data!!)
                        }
                    } else {
                        // A non-zero code leaves friends untouched and sets page to -1, so the
                        // next response appends instead of clearing.
                        page = -1
                    }

                    isEmpty.set(!(showTip.get() != true && friends.size <= 0))

                    // Fires after every response, success or not.
                    finishEvent.call()
                }
    }

    fun followFriend(data: FriendsRegisterInfo) {
        // The action is read before toggleFollowStatus flips the status, so a current "1" sends
        // "cancel". The list is updated before the server replies.
        val action = if (data.followStatus == "1") "cancel" else "new"
        toggleFollowStatus(data.userId)
        ApiClient.getApiService().saveFollow(UploadFollowReq(UuidUtil.getUuid(context), data.userId, getUserId(), action)).wrapRequest()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (it.code != 0) {
                        toggleFollowStatus(data.userId)
                        friends.indexOf(data).let { if (it >= 0) friends[it] = data }
                        ToastHelper.getInstance(context).showText(it.msg)
                    } else {
                        // The server's status is broadcast, falling back to 0 when data is null.
                        Bus.send(FollowStatusEvent(it.data?.followStatus ?: 0, data.userId))
                    }
                }
    }

    /**
     * Any status other than "1" becomes "1". Every entry with this userId is flipped.
     */
    private fun toggleFollowStatus(userId: String) {
        for (data in friends) {
            if (data.userId == userId) {
                data.followStatus = if (data.followStatus == "1") "0" else "1"
            }
        }
    }

    /**
     * Builds one ContactInfo per raw contact. If the query throws, the contacts read so far are
     * returned, and an empty or null cursor gives an empty list.
     */
    private fun readPhoneContacts(): ArrayList<ContactInfo> {
        val infos = arrayListOf<ContactInfo>()
        val phoneCONTENTURI = CommonDataKinds.Phone.CONTENT_URI
        val cr = context.contentResolver

        try {
            val cursor = cr.query(RawContacts.CONTENT_URI, null, null, null, null)
            if (cursor != null && cursor.count > 0) {
                while (cursor.moveToNext()) {
                    val info = ContactInfo()
                    val _id = cursor.getString(cursor.getColumnIndex(RawContacts._ID))
                    val contact_id = cursor.getString(cursor.getColumnIndex(RawContacts.CONTACT_ID))
                    val display_name = cursor.getString(cursor.getColumnIndex(RawContacts.DISPLAY_NAME_PRIMARY))
                    val account_name = cursor.getString(cursor.getColumnIndex(RawContacts.ACCOUNT_NAME))
                    val account_type = cursor.getString(cursor.getColumnIndex(RawContacts.ACCOUNT_TYPE))
                    val custom_ringtone = cursor.getString(cursor.getColumnIndex(RawContacts.CUSTOM_RINGTONE))
                    val last_time_contacted = cursor.getString(cursor.getColumnIndex(RawContacts.LAST_TIME_CONTACTED))
                    val deleted = cursor.getInt(cursor.getColumnIndex(RawContacts.DELETED))
                    val starred = cursor.getInt(cursor.getColumnIndex(RawContacts.STARRED))
                    val dirty = cursor.getInt(cursor.getColumnIndex(RawContacts.DIRTY))
                    val times_contacted = cursor.getInt(cursor.getColumnIndex(RawContacts.TIMES_CONTACTED))
                    var pinned = 0

                    info.accountName = account_name
                    Logger.debug(TAG, "account_name :$account_name")
                    info.accountType = account_type
                    Logger.debug(TAG, "account_type :$account_type")
                    info.customRingtone = custom_ringtone
                    Logger.debug(TAG, "customRingtone :$custom_ringtone")
                    info.lastTimeContacted = last_time_contacted
                    Logger.debug(TAG, "lastTimeContacted :$last_time_contacted")
                    info.deleted = deleted
                    Logger.debug(TAG, "deleted :$deleted")
                    info.starred = starred
                    Logger.debug(TAG, "starred :$starred")
                    info.timesContacted = times_contacted
                    Logger.debug(TAG, "timesContacted :$times_contacted")
                    info.dirty = dirty
                    Logger.debug(TAG, "dirty :$dirty")

                    // The PINNED column is read only on API 21 and up; older devices record 0.
                    if (Build.VERSION.SDK_INT >= 21) {
                        pinned = cursor.getInt(cursor.getColumnIndex(RawContacts.PINNED))
                    }

                    info.pinned = pinned
                    Logger.debug(TAG, "pinned :$pinned")

                    info.n = display_name
                    Logger.debug(TAG, "displayName :$display_name")

                    info.id = _id
                    Logger.debug(TAG, "rawContactId :$_id")

                    info.contactsId = contact_id
                    Logger.debug(TAG, "contactId :$contact_id")

                    // Phone rows are matched by display name, not by id, so raw contacts sharing a
                    // name each get all of those numbers.
                    val phoneCursor = cr.query(phoneCONTENTURI, null, CommonDataKinds.Phone.DISPLAY_NAME + "=?", arrayOf(display_name), null)

                    if (null != phoneCursor) {

                        if (phoneCursor.count > 0) {
                            Logger.debug(TAG, "cursor.count :" + phoneCursor.count)
                        }

                        var lastContact: ContactInfo? = null

                        while (phoneCursor.moveToNext()) {
                            val phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(CommonDataKinds.Phone.NUMBER))
                            Logger.debug(TAG, "phoneNumber :$phoneNumber")
                            val phoneContactId = phoneCursor.getString(phoneCursor.getColumnIndex(CommonDataKinds.Photo.CONTACT_ID))
                            Logger.debug(TAG, "contactsId :$phoneContactId")
                            val photoUri = phoneCursor.getString(phoneCursor.getColumnIndex(CommonDataKinds.Phone.PHOTO_URI))
                            Logger.debug(TAG, "photoUri :$photoUri")
                            // lookupKey holds this column's value, or "0" when the column is
                            // absent.
                            val lookupKeyIndex = phoneCursor.getColumnIndex(CommonDataKinds.Phone.CONTACT_LAST_UPDATED_TIMESTAMP)
                            var lookupKey = "0"
                            if (lookupKeyIndex > -1) {
                                lookupKey = phoneCursor.getString(lookupKeyIndex)
                            }

                            // These are overwritten on each phone row, so the last row's values
                            // are kept.
                            info.l = lookupKey
                            info.photoUri = photoUri


                            // lastContact is only ever null or this same info, so every number in
                            // phoneCursor is added to info.
                            if (lastContact != null && TextUtils.equals(lastContact.contactsId, phoneContactId)) {
                                lastContact.addPhoneNumber(phoneNumber)
                            } else {
                                info.addPhoneNumber(phoneNumber)
                                lastContact = info
                            }
                        }
                    }

                    phoneCursor?.close()

                    if (Build.VERSION.SDK_INT >= 18) {
                        // The raw contact _id is matched against contact_id, and only the first
                        // matching row's deletion time is kept.
                        val deletedContactsCursor = cr.query(ContactsContract.DeletedContacts.CONTENT_URI, null, "contact_id=?", arrayOf(_id), null)
                        if (deletedContactsCursor != null && deletedContactsCursor.count > 0) {
                            if (deletedContactsCursor.moveToNext()) {
                                val contactDeletedTime = deletedContactsCursor.getString(deletedContactsCursor.getColumnIndex(ContactsContract.DeletedContacts.CONTACT_DELETED_TIMESTAMP))
                                info.deletedTime = contactDeletedTime
                            }
                        }
                        deletedContactsCursor?.close()
                    }

                    infos.add(info)
                }
            }

            cursor?.close()
        } catch (e: Exception) {
            Logger.error(TAG, "e:${e.message}")
        }

        return infos
    }

    fun emitUploadDone() {
        uploadDoneEvent.call()
    }

    fun emitRefresh() {
        refreshEvent.call()
    }

}

/*
 * Hosts the editor for a work compound's script: once the base class supplies the WorkCompound, it
 * builds a scene ViewPager with tabs and a role selection fragment, asks the data store for role
 * identity and custom face resources, and tracks their download progress from bus events. The
 * complete button runs a chain of checks: login, filtered words in scene places, pending
 * downloads, actor selection, then the source type. If they pass, it lifts empty scenes out of the
 * script and opens ProductEditActivity. The lifted scenes wait in scenesById and sceneObjects
 * until onResume puts them back. Subscriptions and bus registrations are released in onDestroy.
 */
package com.VelriTra.douxi.ui.work.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.Button
import com.VelriTra.base.utils.json.JacksonUtils
import com.VelriTra.douxi.R
import com.VelriTra.douxi.base.guard.requireLogin
import com.VelriTra.douxi.base.util.containsFilteredWord
import android.arch.lifecycle.Observer
import com.VelriTra.douxi.ui.work.model.SmartEditViewModel
import com.VelriTra.douxi.core.resource.CustomFaceInfo
import com.VelriTra.douxi.core.resource.ResourceBatchOne
import com.VelriTra.douxi.core.resource.ResourceInfo
import com.VelriTra.douxi.core.work.WorkCompound
import com.VelriTra.douxi.core.work.script.SceneEditor
import com.VelriTra.douxi.core.work.script.ScriptScene
import com.VelriTra.douxi.ui.base.customview.CustomAlertDialog
import com.VelriTra.douxi.ui.helper.ScriptUtils
import com.VelriTra.douxi.ui.other.activity.WebViewActivity
import com.VelriTra.douxi.ui.work.adapter.ScriptScenePageAdapter
import com.VelriTra.douxi.ui.work.event.DialogDeleteEvent
import com.VelriTra.douxi.ui.work.event.FaceInfoEvent
import com.VelriTra.douxi.ui.work.event.RoleResourceDownloadEvent
import com.VelriTra.douxi.ui.work.event.RoleResourceEvent
import com.VelriTra.douxi.ui.work.event.SceneIndexEvent
import com.VelriTra.douxi.ui.work.fragment.BaseWorkFragment
import com.VelriTra.douxi.ui.work.fragment.RoleSelectFragment
import com.VelriTra.douxi.ui.work.fragment.ScriptInputFragment
import com.VelriTra.douxi.utils.Logger
import com.VelriTra.douxi.utils.ToastHelper
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.act_script_edit.*
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.support.v4.onPageChangeListener

/**
 * Overrides hooks declared by ScriptTipPopActivity and uses its workCompound and tipShown members,
 * so workCompound must be available before any handler below runs.
 */
class ScriptEditActivity : ScriptTipPopActivity(), AnkoLogger {

    companion object {

        /**
         * Negative button of the empty-scene dialog; it adds no action of its own.
         */
        private object NoOpClickListener : View.OnClickListener {
            override fun onClick(view: View?) {

            }
        }

        /**
         * Lets onBackPressed subscribe to observeProgress while ignoring every emitted value.
         */
        private object NoOpIntegerConsumer : Consumer<Int> {
            override fun accept(value: Int?) {

            }
        }

        /**
         * Logs a fixed debug line whenever observeFlag(1) emits in onSaveInstanceState; the
         * emitted value is not read.
         */
        private object SavedLogConsumer : Consumer<Boolean> {
            override fun accept(value: Boolean?) {
                Logger.debug(">>>>>>>>>>>>1205,1")
            }
        }

    }

    /**
     * JSON snapshot of the script content, taken during setup only for source types 2 and 3;
     * otherwise it stays null when handed to isValidName.
     */
    private var scriptJson: String? = null
    private var scenePageAdapter: ScriptScenePageAdapter? = null
    /**
     * Read from the KEY_SCRIPT_FROM_TYPE extra with a default of 1; it picks the setup in
     * observeTipsEvents and the branches in completion and back handling.
     */
    private var scriptFromType = 1

    /**
     * Empty scenes lifted out of the script before ProductEditActivity opens, keyed by scene id,
     * with their editors in sceneObjects under the same ids. onResume reinserts both and clears
     * them, so they are non-empty only while that screen is in front.
     */
    private var scenesById = mutableMapOf<Int, ScriptScene>()
    private var sceneObjects = mutableMapOf<Int, SceneEditor>()

    /**
     * Holds subscriptions from batch and single identity saves so onDestroy can dispose them.
     */
    private val roleResourceDisposables = mutableListOf<Disposable>()

    /**
     * Assigned in onWorkCompoundReady; the page listener and the download progress handler read
     * it, so touching it earlier throws.
     */
    private lateinit var roleSelectFragment: RoleSelectFragment

    /**
     * Holds at most one event per resource id, updated in place with the latest progress;
     * isRoleDownloaded reads it and RoleCreateActivity receives it as an extra.
     */
    private val roleDownloadEvents = mutableListOf<RoleResourceDownloadEvent>()

    /**
     * Identity resource ids already requested; an id leaves only when a progress-100 event arrives
     * for it, so repeated requests are skipped until then.
     */
    private val identityIds = mutableListOf<String>()

    /**
     * Custom face ids whose download has not reported 100; completion is refused while this is
     * non-empty.
     */
    private val customFaceIds = mutableListOf<String>()

    private val customFaceDisposables = mutableListOf<Disposable>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_script_edit)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Clears the toolbar title after the base class has set up the toolbar in onPostCreate.
        findViewById<Toolbar>(R.id.toolbar).title = ""
    }

    override fun onToolbarReady(toolbar: Toolbar) {
        super.onToolbarReady(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.yf_btn_back_black)
        findViewById<Button>(R.id.complete).setOnClickListener(CompleteClickListener(this))

        act_script_edit_iv_smart.setOnClickListener {
            // The result comes back through onActivityResult, which only checks for result code
            // 102 and not the request code.
            startActivityForResult<SmartEditActivity>(SmartEditViewModel.REQUEST_CODE_FACE, "KEY_WORK_ID" to workCompound.position)
        }

        act_script_ib_help.setOnClickListener {
            // The help page URL is the server_url string resource with the script detail path
            // appended.
            startActivity<WebViewActivity>("KEY_WEB_VIEW_URL" to getString(R.string.server_url) + "h5/detail/script")
        }
    }

    /**
     * Configures the complete button and tips per source type: 1 disables the button; 2 enables it
     * and checks the script select tip; 3 starts the compound, then sets the button from the work
     * count; 4 enables it; 5 sets it from the count and checks the smart edit tip. Other values
     * leave the button unchanged.
     */
    private fun observeTipsEvents() {
        scriptFromType = intent.getIntExtra("KEY_SCRIPT_FROM_TYPE", 1)
        when (scriptFromType) {
            1 -> {
                complete.isEnabled = false
            }
            2 -> {
                complete.isEnabled = true
                checkScriptSelectTip()
            }
            3 -> {
                workCompound.start()
                onGuideFinished()
            }
            4 -> {
                complete.isEnabled = true
            }
            5 -> {
                onGuideFinished()
                checkSmartEditTip()
            }
        }

        if (scriptFromType == 2 || scriptFromType == 3) {
            scriptJson = JacksonUtils.shareJacksonUtils().parseObj2Json(workCompound.script.getScriptContent())
        }

        // For every type but 1, gathers identity resources for the script's roles. Example: roles
        // A, B, A mapping to ids r1, r2 give a batch of two entries, because the second A finds r1
        // already in identityIds. Blank role names and empty ids are skipped.
        if (scriptFromType != 1) {
            val resourceBatchOneList = mutableListOf<ResourceBatchOne>()
            for (role in workCompound.script.getScriptContent().roles) {
                val roleResourceId = workCompound.dataStore.getRoleId(role)
                if (!identityIds.contains(roleResourceId) && !role.isBlank() && roleResourceId.isNotEmpty()) {
                    resourceBatchOneList.add(ResourceBatchOne("identity", roleResourceId))
                    identityIds.add(roleResourceId)
                }
            }

            // An empty batch returns early inside downloadResourceBatch, so no request is made.
            downloadResourceBatch(resourceBatchOneList)
        }
    }

    /**
     * Iterates over a copy made by toMutableMap, so removing scenes from the script does not
     * disturb the loop; getSceneEditor must return non-null for each empty scene id or the !!
     * throws.
     */
    private fun showPendingGuideNow() {
        scenesById = workCompound.script.getEmptySceneMap().toMutableMap()
        for (e in scenesById) {
            val sceneId = e.key
            sceneObjects[sceneId] = workCompound.script.getSceneEditor(e.key)!!
            workCompound.script.removeScene(e.value)
        }

        startActivity<ProductEditActivity>(
                "KEY_WORK_ID" to workCompound.position,
                "KEY_ENTER_PRO_EDIT_ACT_KIND" to 1)
    }

    override fun onWorkCompoundReady(workCompound: WorkCompound) {
        super.onWorkCompoundReady(workCompound)

        // Runs first so that source type 3 has started the compound and scriptJson is captured
        // before the adapter reads the script.
        observeTipsEvents()

        scenePageAdapter = ScriptScenePageAdapter(this, supportFragmentManager, workCompound)
        scene_view_pager.adapter = scenePageAdapter
        scenes_tab.setupWithViewPager(scene_view_pager)
        // Tabs show only when there is more than one scene.
        scenes_tab.visibility = if (workCompound.script.getSceneCount() > 1) View.VISIBLE else View.GONE

        roleSelectFragment = BaseWorkFragment.newInstance(workCompound.position, RoleSelectFragment::class)
        // A signal from the role fragment asks for a new scene. It is refused with a toast once
        // the script has more than one scene, so this path adds scenes only while the count is 0
        // or 1. After a successful add from one scene, the count becomes 2 and the pager jumps to
        // page 1.
        roleSelectFragment.eventSignal.observe(this, Observer {
            if (workCompound.script.getSceneCount() > 1) {
                ToastHelper.getInstance(this).showResId(R.string.dx_script_edit_scene_limit_tip)
            } else {
                val adapter = scene_view_pager.adapter as ScriptScenePageAdapter
                if (adapter.addScene()) {
                    updateSceneTab(true)
                    scene_view_pager.setCurrentItem(workCompound.script.getSceneCount() - 1, true)
                }
            }
        })

        // Keeps the role fragment's selected index equal to the visible scene page.
        scene_view_pager.onPageChangeListener {
            onPageSelected {
                roleSelectFragment.selectedIndex = it
            }
        }

        supportFragmentManager.beginTransaction()
                .add(R.id.role_fragment, roleSelectFragment)
                .commit()

        // Registers the bus handlers; registerInBus ties them to this activity so Bus.unregister
        // in onDestroy removes them.
        showGuide1()

    }

    /**
     * Subscribes to five bus events. Delete and scene index events re-evaluate the complete
     * button, role resource and face events start downloads, and download progress events update
     * the bookkeeping lists and the role adapter.
     */
    private fun showGuide1() {
        Bus.observe<DialogDeleteEvent>()
                .subscribe { onGuideFinished() }
                .registerInBus(this)

        Bus.observe<RoleResourceEvent>()
                .subscribe {
                    downloadResourceInfo(it.resourceInfo)
                }
                .registerInBus(this)

        Bus.observe<RoleResourceDownloadEvent>()
                .subscribe { data ->
                    var isExit = false
                    // A custom face id at 100 leaves only customFaceIds. Any other id at 100
                    // leaves identityIds. Lower progress changes neither list.
                    if (customFaceIds.contains(data.resId)) {
                        if (data.progress == 100) {
                            customFaceIds.remove(data.resId)
                        }
                    } else if (data.progress == 100) {
                        identityIds.remove(data.resId)
                    }
                    // Walks the whole list without stopping, updating every entry with this id;
                    // isExit records whether one existed. Example: an r1 event at 60 followed by
                    // r1 at 100 leaves a single r1 entry at 100.
                    roleDownloadEvents.forEach {
                        if (it.resId == data.resId) {
                            it.progress = data.progress
                            isExit = true
                        }
                    }

                    if (!isExit) {
                        roleDownloadEvents.add(data)
                    }

                    val adapter = roleSelectFragment.roleAdapter
                    // The role adapter may be null, and then progress is only recorded here.
                    adapter?.onDownloadProgress(data)
                }
                .registerInBus(this)

        Bus.observe<SceneIndexEvent>()
                .subscribe { onGuideFinished() }
                .registerInBus(this)

        Bus.observe<FaceInfoEvent>()
                .subscribe {
                    downloadCustomFace(it.faceInfo)
                }
                .registerInBus(this)
    }

    /**
     * Maps the role to its resource id and returns whether the first recorded event for that id
     * has reached 100. A role with no event yet counts as not downloaded.
     */
    fun isRoleDownloaded(role: String): Boolean {
        val resId = workCompound.dataStore.getRoleId(role)
        for (roleDownloadEvent in roleDownloadEvents) {
            if (resId == roleDownloadEvent.resId) {
                return roleDownloadEvent.progress == 100
            }
        }

        return false
    }

    /**
     * Every key in the role resource map must pass isRoleDownloaded; an empty map yields true.
     */
    fun areAllRolesDownloaded(): Boolean {
        val labelToResourceInfo = workCompound.dataStore.getRoleResourceMap()
        for (e in labelToResourceInfo) {
            val role = e.key
            if (!isRoleDownloaded(role)) {
                return false
            }
        }
        return true
    }

    /**
     * True only when no custom face download is pending.
     */
    private fun showGuide2(): Boolean {
        return customFaceIds.isEmpty()
    }

    override fun onRoleSelected(role: String) {
        // Hands the current download list to the role screen along with the work position and role
        // name.
        startActivity<RoleCreateActivity>(
                "KEY_WORK_ID" to workCompound.position,
                "KEY_ROLE_NAME" to role,
                "KEY_ROLE_RESOURCE_DOWNLOAD_INFO" to roleDownloadEvents)
        overridePendingTransition(R.anim.bottom_to_top_in, R.anim.no_anim)
    }

    override fun onGuideFinished() {
        // Completion is possible only when the compound's count is above zero.
        complete.isEnabled = workCompound.count > 0
    }

    /**
     * Nested, not inner, so it holds the activity explicitly; Kotlin lets it reach the activity's
     * private members.
     */
    private class CompleteClickListener(
            private val activity: ScriptEditActivity
    ) : View.OnClickListener {

        override fun onClick(v: View?) {
            // Every check below runs only after requireLogin admits the user, and each
            // return@requireLogin ends the click at that check.
            activity.requireLogin {
                val script = activity.workCompound.script.getScriptContent()
                // Counts scenes whose place contains a filtered word; scenes must be non-null here
                // or the !! throws.
                val sensitiveWordsCount = script.scenes!!.count {
                    containsFilteredWord(it.place)
                }
                if (sensitiveWordsCount > 0) {
                    ToastHelper.getInstance(activity).showResId(R.string.dx_sensitive_words_hint)
                    return@requireLogin
                }

                // Completion is refused while any role download is unfinished or a custom face
                // download is still pending.
                if (!activity.areAllRolesDownloaded() || !activity.showGuide2()) {
                    ToastHelper.getInstance(activity).showResId(R.string.dx_resource_loading)
                    return@requireLogin
                }

                // When isReady is true, the click shows the no-actor hint and stops.
                if (activity.workCompound.isReady) {
                    ToastHelper.getInstance(activity).showResId(R.string.dx_script_no_select_actor_hint)
                    return@requireLogin
                }

                // Source type 2 proceeds only when isValidName accepts the snapshot taken at
                // setup; otherwise it shows the submit hint.
                if (activity.scriptFromType == 2) {
                    if (activity.workCompound.isValidName(activity.scriptJson)) {
                        activity.scenesById = activity.workCompound.script.getEmptySceneMap().toMutableMap()
                        for (e in activity.scenesById) {
                            val sceneId = e.key
                            activity.sceneObjects[sceneId] = activity.workCompound.script.getSceneEditor(e.key)!!
                            activity.workCompound.script.removeScene(e.value)
                        }

                        activity.startActivity<ProductEditActivity>(
                                "KEY_WORK_ID" to activity.workCompound.position,
                                "KEY_ENTER_PRO_EDIT_ACT_KIND" to 1)
                    } else {
                        ToastHelper.getInstance(activity).showResId(R.string.dx_script_mode_submit_hint)
                    }
                } else {
                    // A positive duration is shown in a confirmation dialog, for example 5
                    // formatted into the empty-scene hint. Zero or less skips the dialog and
                    // proceeds at once.
                    val duration = activity.workCompound.duration
                    if (duration > 0) {
                        activity.showSceneEmptyDialog(duration)
                    } else {
                        activity.scenesById = activity.workCompound.script.getEmptySceneMap().toMutableMap()
                        for (e in activity.scenesById) {
                            val sceneId = e.key
                            activity.sceneObjects[sceneId] = activity.workCompound.script.getSceneEditor(e.key)!!
                            activity.workCompound.script.removeScene(e.value)
                        }

                        activity.startActivity<ProductEditActivity>(
                                "KEY_WORK_ID" to activity.workCompound.position,
                                "KEY_ENTER_PRO_EDIT_ACT_KIND" to 1)
                    }
                }
            }
        }

    }

    /**
     * Confirming lifts the empty scenes and opens ProductEditActivity, the same steps as the
     * direct path. Cancelling leaves the script untouched.
     */
    private fun showSceneEmptyDialog(missingDuration: Int) {
        CustomAlertDialog.AlertDialogBuilder(this)
                .message(getString(R.string.dx_script_scene_empty_hint, missingDuration))
                .negativeClick(NoOpClickListener)
                .positiveClick(View.OnClickListener {
                    scenesById = workCompound.script.getEmptySceneMap().toMutableMap()
                    for (e in scenesById) {
                        val sceneId = e.key
                        sceneObjects[sceneId] = workCompound.script.getSceneEditor(e.key)!!
                        workCompound.script.removeScene(e.value)
                    }

                    startActivity<ProductEditActivity>(
                            "KEY_WORK_ID" to workCompound.position,
                            "KEY_ENTER_PRO_EDIT_ACT_KIND" to 1)
                })
                .build()
                .show()
    }

    /**
     * Saves the script as a draft and toasts success or failure; this subscription is not kept for
     * disposal.
     */
    private fun showGuide3Steps() {
        workCompound.saveScriptToDraft()
                .subscribe({
                    ToastHelper.getInstance(this).showResId(R.string.dx_save_script_to_draft)
                }, {
                    ToastHelper.getInstance(this).showResId(R.string.dx_save_script_wrong)
                })
    }

    override fun onScriptSelected() {
        val script = workCompound.script.getScriptContent()
        // Opens role input for the first role at index 0, so the script must have at least one
        // role or the index throws.
        ScriptInputFragment.FACTORY.newRoleInstance(workCompound.position, script.roles[0], 0)
                .show(supportFragmentManager, "ScriptInputFragment.newRoleInput")
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        workCompound.observeFlag(1).subscribe(SavedLogConsumer)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // On result code 102, resyncs the adapter with the script and sets tab visibility from the
        // scene count. It then jumps to the first page without animation and recomputes the
        // complete button.
        if (resultCode == 102) {
            scenePageAdapter?.syncScenes()
            updateSceneTab(workCompound.script.getSceneCount() > 1)

            scene_view_pager.setCurrentItem(0, false)

            onGuideFinished()
        }
    }

    private fun updateSceneTab(visible: Boolean) {
        // Sets the inherited tipShown flag to match the tab visibility.
        tipShown = visible
        scenes_tab.visibility = if (visible)  View.VISIBLE else View.GONE
    }

    override fun onBackPressed() {
        // For type 3, a draft is saved only when isValidName passes and the compound is playing.
        // When it passes but nothing plays, progress is observed and ignored. Other types save a
        // draft whenever the compound is playing.
        super.onBackPressed()
        if (scriptFromType == 3) {
            if (workCompound.isValidName(scriptJson)) {
                if (workCompound.isPlaying) {
                    showGuide3Steps()
                } else {
                    workCompound.observeProgress().subscribe(NoOpIntegerConsumer)
                }
            }
        } else {
            if (workCompound.isPlaying) {
                showGuide3Steps()
            }
        }
    }

    private fun downloadResourceBatch(resourceBatchOneList: MutableList<ResourceBatchOne>) {
        if (resourceBatchOneList.isEmpty()) {
            return
        }

        // A false result means the batch could not be saved and shows the unavailable toast; the
        // subscription is kept for onDestroy.
        val disposable = workCompound.dataStore.saveResourceBatch(resourceBatchOneList)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (!it) {
                    ToastHelper.getInstance(this).showResId(R.string.dx_resource_unavailable)
                }
            })
        roleResourceDisposables.add(disposable)
    }

    private fun downloadResourceInfo(resourceInfo: ResourceInfo) {
        Logger.debug(">>>>>>>>>>>1021,resourceInfo=${JacksonUtils.shareJacksonUtils().parseObj2Json(resourceInfo)}")
        // The id is recorded before the request, so further events for it are ignored until a
        // progress-100 event removes it.
        if (identityIds.contains(resourceInfo.resourceId)) {
            return
        }
        identityIds.add(resourceInfo.resourceId)
        val disposable = workCompound.dataStore.addActorTable(ScriptUtils.resourceInfoToActorTable(resourceInfo))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    Logger.debug(">>>>>>>>>>>1021,it=${it}")
                    if (!it) {
                        ToastHelper.getInstance(this).showResId(R.string.dx_resource_unavailable)
                    }
                })
        roleResourceDisposables.add(disposable)
    }

    private fun downloadCustomFace(faceInfo: CustomFaceInfo) {
        // Same dedup as identity resources, using customFaceIds, which also blocks completion
        // until the face reaches 100.
        if (customFaceIds.contains(faceInfo.a_id)) {
            return
        }

        customFaceIds.add(faceInfo.a_id)
        val disposable = workCompound.dataStore.addActorTable(ScriptUtils.faceInfoToActorTable(faceInfo))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (!it) {
                        ToastHelper.getInstance(this).showResId(R.string.dx_resource_unavailable)
                    }
                })
        customFaceDisposables.add(disposable)
    }

    override fun onResume() {
        super.onResume()
        // Restores scenes lifted before ProductEditActivity opened. Clearing both maps afterwards
        // keeps a later resume from inserting them twice, and on the first resume the maps are
        // empty so nothing happens.
        if (scenesById.isNotEmpty()) {
            workCompound.script.insertScenes(scenesById, sceneObjects)

            scenesById.clear()
            sceneObjects.clear()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes every stored download subscription and unregisters all bus handlers tied to
        // this activity.
        roleResourceDisposables.forEach { it.dispose() }
        customFaceDisposables.forEach { it.dispose() }
        Bus.unregister(this)
    }

}

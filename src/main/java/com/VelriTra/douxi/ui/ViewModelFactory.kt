/*
 * Supplies the app's ViewModels, each built with the Application, through one process-wide
 * factory. getInstance lazily creates the single instance with double-checked locking and keeps
 * the first Application it was given. clearInstance drops that instance, so the next call builds a
 * fresh one. create walks a fixed list of classes and returns the first ViewModel whose type can
 * be assigned to the requested class, throwing for anything unlisted.
 */
package com.VelriTra.douxi.ui

import android.annotation.SuppressLint
import android.app.Application
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.support.annotation.VisibleForTesting
import com.VelriTra.douxi.ui.home.model.HomeListViewModel
import com.VelriTra.douxi.ui.home.model.HomePageViewModel
import com.VelriTra.douxi.ui.home.model.ProductDetailViewModel
import com.VelriTra.douxi.ui.home.model.ScriptDetailViewModel
import com.VelriTra.douxi.ui.other.model.TipOffViewModel
import com.VelriTra.douxi.ui.user.model.LoginViewModel
import com.VelriTra.douxi.ui.user.model.PersonalViewModel
import com.VelriTra.douxi.ui.work.model.AddMusicViewModel
import com.VelriTra.douxi.ui.work.model.DraftViewModel
import com.VelriTra.douxi.ui.work.model.FaceManagerViewModel
import com.VelriTra.douxi.ui.work.model.KeyBoardTipsFragmentViewModel
import com.VelriTra.douxi.ui.work.model.ProcessViewModel
import com.VelriTra.douxi.ui.work.model.ProdAdjustToneViewModel
import com.VelriTra.douxi.ui.work.model.ProdBgmOperateViewModel
import com.VelriTra.douxi.ui.work.model.ProdEditMusicModel
import com.VelriTra.douxi.ui.work.model.ProdMusicCutViewModel
import com.VelriTra.douxi.ui.work.model.ProdRoleDubbingViewModel
import com.VelriTra.douxi.ui.work.model.ProductActorViewModel
import com.VelriTra.douxi.ui.work.model.ProductAdvancedViewModel
import com.VelriTra.douxi.ui.work.model.ProductBgmViewModel
import com.VelriTra.douxi.ui.work.model.ProductEditSceneFragViewModel
import com.VelriTra.douxi.ui.work.model.ProductEditSceneViewModel
import com.VelriTra.douxi.ui.work.model.ProductPreviewViewModel
import com.VelriTra.douxi.ui.work.model.ProductPublishViewModel
import com.VelriTra.douxi.ui.work.model.ProductSceneViewModel
import com.VelriTra.douxi.ui.work.model.ProductTimelineViewModel
import com.VelriTra.douxi.ui.work.model.RoleCreateActorViewModel
import com.VelriTra.douxi.ui.work.model.RoleCreateFaceViewModel
import com.VelriTra.douxi.ui.work.model.RoleCreateViewModel
import com.VelriTra.douxi.ui.work.model.RoleEditViewModel
import com.VelriTra.douxi.ui.work.model.RoleSelectViewModel
import com.VelriTra.douxi.ui.work.model.SceneEditViewModel
import com.VelriTra.douxi.ui.work.model.ScriptInputViewModel
import com.VelriTra.douxi.ui.work.model.SmartEditViewModel

/**
 * The constructor is private, so instances come only from getInstance.
 */
class ViewModelFactory private constructor(private val application: Application) : ViewModelProvider.NewInstanceFactory() {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Branches are tried top to bottom, and the first whose class is a subtype of modelClass
        // wins. Asking for LoginViewModel fails the fourteen checks above it and returns a new
        // LoginViewModel. Asking for ViewModel itself matches the first branch and yields a
        // SceneEditViewModel. A new ViewModel needs its own branch; a subclass listed above its
        // parent would be returned whenever the parent is requested.
        val viewModel = when {
            modelClass.isAssignableFrom(SceneEditViewModel::class.java) -> SceneEditViewModel(application)
            modelClass.isAssignableFrom(RoleSelectViewModel::class.java) -> RoleSelectViewModel(application)
            modelClass.isAssignableFrom(ScriptInputViewModel::class.java) -> ScriptInputViewModel(application)
            modelClass.isAssignableFrom(RoleEditViewModel::class.java) -> RoleEditViewModel(application)
            modelClass.isAssignableFrom(ProcessViewModel::class.java) -> ProcessViewModel(application)
            modelClass.isAssignableFrom(ProductTimelineViewModel::class.java) -> ProductTimelineViewModel(application)
            modelClass.isAssignableFrom(ProductActorViewModel::class.java) -> ProductActorViewModel(application)
            modelClass.isAssignableFrom(ProductSceneViewModel::class.java) -> ProductSceneViewModel(application)
            modelClass.isAssignableFrom(ProductPreviewViewModel::class.java) -> ProductPreviewViewModel(application)
            modelClass.isAssignableFrom(DraftViewModel::class.java) -> DraftViewModel(application)
            modelClass.isAssignableFrom(ProductPublishViewModel::class.java) -> ProductPublishViewModel(application)
            modelClass.isAssignableFrom(HomeListViewModel::class.java) -> HomeListViewModel(application)
            modelClass.isAssignableFrom(ProductDetailViewModel::class.java) -> ProductDetailViewModel(application)
            modelClass.isAssignableFrom(ScriptDetailViewModel::class.java) -> ScriptDetailViewModel(application)
            modelClass.isAssignableFrom(LoginViewModel::class.java) -> LoginViewModel(application)
            modelClass.isAssignableFrom(PersonalViewModel::class.java) -> PersonalViewModel(application)
            modelClass.isAssignableFrom(HomePageViewModel::class.java) -> HomePageViewModel(application)
            modelClass.isAssignableFrom(TipOffViewModel::class.java) -> TipOffViewModel(application)
            modelClass.isAssignableFrom(ScriptDetailViewModel::class.java) -> ScriptDetailViewModel(application)
            modelClass.isAssignableFrom(KeyBoardTipsFragmentViewModel::class.java) -> KeyBoardTipsFragmentViewModel(application)
            modelClass.isAssignableFrom(ProdRoleDubbingViewModel::class.java) -> ProdRoleDubbingViewModel(application)
            modelClass.isAssignableFrom(ProdAdjustToneViewModel::class.java) -> ProdAdjustToneViewModel(application)
            modelClass.isAssignableFrom(AddMusicViewModel::class.java) -> AddMusicViewModel(application)
            modelClass.isAssignableFrom(ProductBgmViewModel::class.java) -> ProductBgmViewModel(application)
            modelClass.isAssignableFrom(ProdBgmOperateViewModel::class.java) -> ProdBgmOperateViewModel(application)
            modelClass.isAssignableFrom(RoleCreateViewModel::class.java) -> RoleCreateViewModel(application)
            modelClass.isAssignableFrom(SmartEditViewModel::class.java) -> SmartEditViewModel(application)
            modelClass.isAssignableFrom(ProductEditSceneViewModel::class.java) -> ProductEditSceneViewModel(application)
            modelClass.isAssignableFrom(RoleCreateActorViewModel::class.java) -> RoleCreateActorViewModel(application)
            modelClass.isAssignableFrom(RoleCreateFaceViewModel::class.java) -> RoleCreateFaceViewModel(application)
            modelClass.isAssignableFrom(FaceManagerViewModel::class.java) -> FaceManagerViewModel(application)
            modelClass.isAssignableFrom(ProductEditSceneFragViewModel::class.java) -> ProductEditSceneFragViewModel(application)
            modelClass.isAssignableFrom(ProductAdvancedViewModel::class.java) -> ProductAdvancedViewModel(application)
            modelClass.isAssignableFrom(ProdEditMusicModel::class.java) -> ProdEditMusicModel(application)
            // Last listed class; any class not matched by now, unrelated types included, reaches
            // the IllegalArgumentException that names it.
            modelClass.isAssignableFrom(ProdMusicCutViewModel::class.java) -> ProdMusicCutViewModel(application)
            else -> throw IllegalArgumentException("Unknown ViewModel class: " + modelClass.name)
        }
        // The unchecked cast holds because the chosen branch's class is assignable to modelClass.
        return viewModel as T
    }

    companion object {
        /**
         * Volatile makes a write made under the lock on one thread visible to the unlocked first
         * read in getInstance on another thread; the field holds an Application, not an Activity.
         */
        @Volatile
        @SuppressLint("StaticFieldLeak")
        private var instance: ViewModelFactory? = null

        fun getInstance(application: Application): ViewModelFactory {
            // The first read avoids locking once the instance is set. The second read inside the
            // lock stops two threads that both saw null from each building an instance. An
            // Application passed after creation is ignored.
            return instance ?: synchronized(ViewModelFactory::class.java) {
                instance ?: ViewModelFactory(application).also { instance = it }
            }
        }

        @VisibleForTesting
        fun clearInstance() {
            // ViewModels created earlier keep the Application they were constructed with.
            instance = null
        }
    }
}

/*
 * Maps each data-binding layout resource to the binding class that wraps its inflated view, and
 * maps the other way from a root-view tag string back to the layout id. getDataBinder dispatches
 * on the layout id, checks that the root view's tag is the exact string expected for that layout,
 * and constructs the matching binding with the supplied component. getLayoutId maps a tag string
 * back to the layout id, and the strings on both sides must stay identical for a round trip to
 * work. convertBrIdToString indexes the static name table in InnerBrLookup, which is the only
 * state in the file. The multi-view overload of getDataBinder returns null for every input.
 */
package android.databinding;

import android.view.View;

/**
 * Holds no instance fields, so every instance answers every call the same way. The only data read
 * across calls is the static name array in InnerBrLookup. The class is package-private, so code
 * outside android.databinding cannot name it directly.
 */
class DataBinderMapperImpl extends android.databinding.DataBinderMapper {
  /**
   * Takes no arguments and does no work, so creating the mapper performs no lookups and builds no
   * tables.
   */
  public DataBinderMapperImpl() {
  }

  /**
   * Turns a layout id and the root view inflated from that layout into a binding object. The id is
   * tried against a series of switch statements. In the matching case, the root view's tag decides
   * the outcome: a null tag throws RuntimeException, the one accepted string builds and returns
   * the binding, and any other tag throws IllegalArgumentException. Only a layout id that no case
   * lists reaches the final return null. For example, R.layout.frag_draft with tag
   * "layout/frag_draft_0" yields a new FragDraftBinding, while the same id with tag
   * "layout/frag_draft_1" throws.
   */
  @Override
  public ViewDataBinding getDataBinder(android.databinding.DataBindingComponent bindingComponent,
      View view, int layoutId) {
    // Splitting the cases over several switch statements does not change the result. Every case
    // body ends in a return or a throw, so a later switch runs only when no case in the earlier
    // ones matched the id. As long as the layout ids are distinct, the order of the groups affects
    // only how many lookups run before a match.
    switch (layoutId) {
        // The braces give each case its own block, which is why every case can declare a local
        // named tag without clashing with the others.
        case com.VelriTra.douxi.R.layout.act_product_publish: {
          // Only the root view passed in is inspected. Tags on child views play no part in
          // choosing or checking the binding.
          Object tag = view.getTag();
          // The null check comes before the string comparison, so an untagged root fails with this
          // generic message. The message names neither the layout nor the id, unlike the mismatch
          // error below.
          if (tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          // The comparison calls equals on the string literal rather than on the tag. A tag of any
          // other type, such as an Integer, therefore compares unequal and reaches the
          // IllegalArgumentException instead of causing a ClassCastException.
          if ("layout/act_product_publish_0".equals(tag)) {
            // Nothing is cached, so each call constructs a new binding object around the given
            // view. The caller owns the result, and calling twice for one view yields two separate
            // bindings.
            return new com.VelriTra.douxi.databinding.ActProductPublishBinding(bindingComponent, view);
          }
          // String concatenation calls toString on the tag, so the message shows whatever the tag
          // object prints. For a tag of "layout/act_product_publish_1" the message ends "Received:
          // layout/act_product_publish_1".
          throw new IllegalArgumentException("The tag for act_product_publish is invalid. Received: " + tag);
        }
        // If layoutId matches neither case in this first group, control leaves the switch with
        // nothing read from the view and tries the next group.
        case com.VelriTra.douxi.R.layout.act_script_detail: {
          Object tag = view.getTag();
          if (tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/act_script_detail_0".equals(tag)) {
            return new com.VelriTra.douxi.databinding.ActScriptDetailBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for act_script_detail is invalid. Received: " + tag);
        }
    }
    // This switch is reached only when the first switch matched nothing, because every case above
    // ends in a return or a throw. The same holds for each later switch in this method.
    switch (layoutId) {
        case com.VelriTra.douxi.R.layout.dx_act_face_manager: {
          Object tag = view.getTag();
          if (tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/dx_act_face_manager_0".equals(tag)) {
            // The class name drops the dx_ prefix and the act segment order of the layout name. A
            // class name guessed from dx_act_face_manager will not be found, because this line is
            // where the pairing is fixed.
            return new com.VelriTra.douxi.databinding.ActFaceManagerBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dx_act_face_manager is invalid. Received: " + tag);
        }
        case com.VelriTra.douxi.R.layout.dx_act_follow_and_fans: {
          Object tag = view.getTag();
          if (tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/dx_act_follow_and_fans_0".equals(tag)) {
            // Callers that inflate dx_act_follow_and_fans get an ActFollowAndFansBinding. The "_0"
            // suffix in the tag above is part of the exact string, so a tag without it is
            // rejected.
            return new com.VelriTra.douxi.databinding.ActFollowAndFansBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dx_act_follow_and_fans is invalid. Received: " + tag);
        }
        case com.VelriTra.douxi.R.layout.dx_act_home_page: {
          Object tag = view.getTag();
          if (tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/dx_act_home_page_0".equals(tag)) {
            return new com.VelriTra.douxi.databinding.ActHomePageBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dx_act_home_page is invalid. Received: " + tag);
        }
        case com.VelriTra.douxi.R.layout.dx_act_invite_friends: {
          Object tag = view.getTag();
          if (tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/dx_act_invite_friends_0".equals(tag)) {
            // The binding type for this layout is InviteFriendsBinding, whose name keeps none of
            // the layout's dx_act prefix. Code that casts the result must use this class.
            return new com.VelriTra.douxi.databinding.InviteFriendsBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dx_act_invite_friends is invalid. Received: " + tag);
        }
    }
    switch (layoutId) {
        case com.VelriTra.douxi.R.layout.dx_act_material_detail_music: {
          Object tag = view.getTag();
          if (tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/dx_act_material_detail_music_0".equals(tag)) {
            // MaterialDetailMusicBinding belongs to the dx_act_material_detail_music layout only.
            // The fragment layout dx_frag_material_music and the item layout
            // dx_item_material_music map to MaterialMusicFragBinding and ItemMaterialMusicBinding,
            // so the three must not be swapped when casting.
            return new com.VelriTra.douxi.databinding.MaterialDetailMusicBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dx_act_material_detail_music is invalid. Received: " + tag);
        }
        case com.VelriTra.douxi.R.layout.dx_act_material_detail_scene: {
          Object tag = view.getTag();
          if (tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/dx_act_material_detail_scene_0".equals(tag)) {
            return new com.VelriTra.douxi.databinding.MaterialDetailSceneBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dx_act_material_detail_scene is invalid. Received: " + tag);
        }
        case com.VelriTra.douxi.R.layout.dx_act_personal: {
          Object tag = view.getTag();
          if (tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/dx_act_personal_0".equals(tag)) {
            // The dx_act_personal layout yields PersonalActivityBinding, a name that reorders and
            // expands the layout name. A search by layout name finds this pairing only here and in
            // getLayoutId.
            return new com.VelriTra.douxi.databinding.PersonalActivityBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dx_act_personal is invalid. Received: " + tag);
        }
        case com.VelriTra.douxi.R.layout.dx_act_product_edit_scene: {
          Object tag = view.getTag();
          if (tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/dx_act_product_edit_scene_0".equals(tag)) {
            // ProductEditSceneBinding is the type for the activity layout
            // dx_act_product_edit_scene. The fragment layout dx_frag_pro_edit_scene further down
            // yields the separate ProEditSceneFragBinding.
            return new com.VelriTra.douxi.databinding.ProductEditSceneBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dx_act_product_edit_scene is invalid. Received: " + tag);
        }
        case com.VelriTra.douxi.R.layout.dx_act_role_create: {
          Object tag = view.getTag();
          if (tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/dx_act_role_create_0".equals(tag)) {
            // RoleCreateBinding is built for dx_act_role_create. The fragment layouts
            // dx_frag_role_create_actor and dx_frag_role_create_face map to classes that keep the
            // DxFrag prefix, so the naming differs inside one feature.
            return new com.VelriTra.douxi.databinding.RoleCreateBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dx_act_role_create is invalid. Received: " + tag);
        }
    }
    switch (layoutId) {
        case com.VelriTra.douxi.R.layout.dx_act_search_friend: {
          Object tag = view.getTag();
          if (tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/dx_act_search_friend_0".equals(tag)) {
            // SearchFriendBinding, singular, belongs to dx_act_search_friend. The item layout
            // dx_item_search_friends maps to SearchFriendsBinding, plural, and casting a result to
            // the other name fails with ClassCastException.
            return new com.VelriTra.douxi.databinding.SearchFriendBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dx_act_search_friend is invalid. Received: " + tag);
        }
        case com.VelriTra.douxi.R.layout.dx_act_tip_off: {
          Object tag = view.getTag();
          if (tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/dx_act_tip_off_0".equals(tag)) {
            // Here the class name gains an Act prefix that the other dx_act layouts in this group
            // drop. The tag string still follows the resource name dx_act_tip_off exactly.
            return new com.VelriTra.douxi.databinding.ActTipOffBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dx_act_tip_off is invalid. Received: " + tag);
        }
    }
    // The two fragment layouts in this group produce classes ending in FragBinding. Their item
    // counterparts later in the method end in ItemBinding or start with Item.
    switch (layoutId) {
        case com.VelriTra.douxi.R.layout.dx_frag_material_music: {
          Object tag = view.getTag();
          if (tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/dx_frag_material_music_0".equals(tag)) {
            return new com.VelriTra.douxi.databinding.MaterialMusicFragBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dx_frag_material_music is invalid. Received: " + tag);
        }
        case com.VelriTra.douxi.R.layout.dx_frag_material_scene: {
          Object tag = view.getTag();
          if (tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/dx_frag_material_scene_0".equals(tag)) {
            // MaterialSceneFragBinding is for the fragment layout. The item layout
            // dx_item_material_scene maps to MaterialSceneItemBinding at its own case below.
            return new com.VelriTra.douxi.databinding.MaterialSceneFragBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dx_frag_material_scene is invalid. Received: " + tag);
        }
    }
    switch (layoutId) {
        case com.VelriTra.douxi.R.layout.dx_frag_pro_edit_scene: {
          Object tag = view.getTag();
          if (tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/dx_frag_pro_edit_scene_0".equals(tag)) {
            // The shortened layout name pro_edit_scene maps to ProEditSceneFragBinding. The tag
            // must keep the short form "dx_frag_pro_edit_scene" to match.
            return new com.VelriTra.douxi.databinding.ProEditSceneFragBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dx_frag_pro_edit_scene is invalid. Received: " + tag);
        }
        case com.VelriTra.douxi.R.layout.dx_frag_product_preview_new: {
          Object tag = view.getTag();
          if (tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/dx_frag_product_preview_new_0".equals(tag)) {
            // Three preview layouts map to three different classes. This one yields
            // ProductPreviewNewFragBinding, frag_product_preview yields ProductPreviewBinding, and
            // item_product_preview yields ProductPreviewBinding2.
            return new com.VelriTra.douxi.databinding.ProductPreviewNewFragBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dx_frag_product_preview_new is invalid. Received: " + tag);
        }
        case com.VelriTra.douxi.R.layout.dx_frag_product_timeline_new: {
          Object tag = view.getTag();
          if (tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/dx_frag_product_timeline_new_0".equals(tag)) {
            // DxFragProductTimelineNewBinding keeps the Dx prefix, unlike the
            // ProductTimelineBinding of frag_product_timeline and the ItemProductTimelineBinding
            // of item_product_timeline.
            return new com.VelriTra.douxi.databinding.DxFragProductTimelineNewBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dx_frag_product_timeline_new is invalid. Received: " + tag);
        }
        case com.VelriTra.douxi.R.layout.dx_frag_role_create_actor: {
          Object tag = view.getTag();
          if (tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/dx_frag_role_create_actor_0".equals(tag)) {
            // Together with dx_frag_role_create_face below, this is a fragment layout whose
            // binding class keeps the full DxFrag prefix. Other fragment layouts in the method
            // drop it.
            return new com.VelriTra.douxi.databinding.DxFragRoleCreateActorBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dx_frag_role_create_actor is invalid. Received: " + tag);
        }
        case com.VelriTra.douxi.R.layout.dx_frag_role_create_face: {
          Object tag = view.getTag();
          if (tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/dx_frag_role_create_face_0".equals(tag)) {
            return new com.VelriTra.douxi.databinding.DxFragRoleCreateFaceBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dx_frag_role_create_face is invalid. Received: " + tag);
        }
        case com.VelriTra.douxi.R.layout.dx_frag_script_title_input: {
          Object tag = view.getTag();
          if (tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/dx_frag_script_title_input_0".equals(tag)) {
            // ScriptTitleInputBinding belongs to the fragment layout dx_frag_script_title_input.
            // The unrelated frag_script_input layout maps to FragScriptInputBinding.
            return new com.VelriTra.douxi.databinding.ScriptTitleInputBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dx_frag_script_title_input is invalid. Received: " + tag);
        }
    }
    switch (layoutId) {
        // This group holds dx_item layouts, which are typically inflated once per list row. Each
        // row's root view therefore needs the exact tag for the id it is bound with.
        case com.VelriTra.douxi.R.layout.dx_item_follow_info: {
          Object tag = view.getTag();
          if (tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/dx_item_follow_info_0".equals(tag)) {
            // The word order is flipped between the layout dx_item_follow_info and its class
            // FollowInfoItemBinding, with Item moved to the end.
            return new com.VelriTra.douxi.databinding.FollowInfoItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dx_item_follow_info is invalid. Received: " + tag);
        }
        case com.VelriTra.douxi.R.layout.dx_item_home_page: {
          Object tag = view.getTag();
          if (tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/dx_item_home_page_0".equals(tag)) {
            return new com.VelriTra.douxi.databinding.ItemHomePageBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dx_item_home_page is invalid. Received: " + tag);
        }
        case com.VelriTra.douxi.R.layout.dx_item_home_page_draft: {
          Object tag = view.getTag();
          if (tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/dx_item_home_page_draft_0".equals(tag)) {
            // ItemHomePageDraftBinding is one of three draft-related classes. The frag_draft
            // layout gives FragDraftBinding, and item_draft gives DraftItemBinding.
            return new com.VelriTra.douxi.databinding.ItemHomePageDraftBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dx_item_home_page_draft is invalid. Received: " + tag);
        }
        case com.VelriTra.douxi.R.layout.dx_item_invite_friends_register_info: {
          Object tag = view.getTag();
          if (tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/dx_item_invite_friends_register_info_0".equals(tag)) {
            return new com.VelriTra.douxi.databinding.ItemInviteFriendsRegisterInfoBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dx_item_invite_friends_register_info is invalid. Received: " + tag);
        }
    }
    switch (layoutId) {
        case com.VelriTra.douxi.R.layout.dx_item_material_music: {
          Object tag = view.getTag();
          if (tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/dx_item_material_music_0".equals(tag)) {
            // ItemMaterialMusicBinding puts Item first, while the matching scene item below uses
            // MaterialSceneItemBinding with Item last.
            return new com.VelriTra.douxi.databinding.ItemMaterialMusicBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dx_item_material_music is invalid. Received: " + tag);
        }
        case com.VelriTra.douxi.R.layout.dx_item_material_scene: {
          Object tag = view.getTag();
          if (tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/dx_item_material_scene_0".equals(tag)) {
            return new com.VelriTra.douxi.databinding.MaterialSceneItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dx_item_material_scene is invalid. Received: " + tag);
        }
        case com.VelriTra.douxi.R.layout.dx_item_music_info: {
          Object tag = view.getTag();
          if (tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/dx_item_music_info_0".equals(tag)) {
            // MusicInfoItemBinding for dx_item_music_info follows the trailing ItemBinding pattern
            // rather than the leading Item one.
            return new com.VelriTra.douxi.databinding.MusicInfoItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dx_item_music_info is invalid. Received: " + tag);
        }
        // The resource name and tag read "paly" while the class reads "Play". The tag string must
        // keep the resource name's spelling, not the class's, or no root view will match.
        case com.VelriTra.douxi.R.layout.dx_item_paly_status_cover: {
          Object tag = view.getTag();
          if (tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/dx_item_paly_status_cover_0".equals(tag)) {
            return new com.VelriTra.douxi.databinding.PlayStatusCoverItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dx_item_paly_status_cover is invalid. Received: " + tag);
        }
        case com.VelriTra.douxi.R.layout.dx_item_play_control_info: {
          Object tag = view.getTag();
          if (tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/dx_item_play_control_info_0".equals(tag)) {
            // PlayControlInfoItemBinding is the type for the play-control row. The sub layout
            // dx_sub_play_info maps to the shorter PlayInfoBinding.
            return new com.VelriTra.douxi.databinding.PlayControlInfoItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dx_item_play_control_info is invalid. Received: " + tag);
        }
    }
    switch (layoutId) {
        case com.VelriTra.douxi.R.layout.dx_item_search_friends: {
          Object tag = view.getTag();
          if (tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/dx_item_search_friends_0".equals(tag)) {
            return new com.VelriTra.douxi.databinding.SearchFriendsBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dx_item_search_friends is invalid. Received: " + tag);
        }
        case com.VelriTra.douxi.R.layout.dx_item_smart_edit_face: {
          Object tag = view.getTag();
          if (tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/dx_item_smart_edit_face_0".equals(tag)) {
            // DxItemSmartEditFaceBinding and the DxItemSmartEditRoleBinding of
            // dx_item_smart_edit_role are the two dx_item layouts whose classes keep the full
            // DxItem prefix.
            return new com.VelriTra.douxi.databinding.DxItemSmartEditFaceBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dx_item_smart_edit_face is invalid. Received: " + tag);
        }
    }
    // Layouts with the dx_sub prefix, which appear to be included sections, are dispatched here
    // like any other layout. Their root view still needs its own tag.
    switch (layoutId) {
        case com.VelriTra.douxi.R.layout.dx_sub_comment_input: {
          Object tag = view.getTag();
          if (tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/dx_sub_comment_input_0".equals(tag)) {
            return new com.VelriTra.douxi.databinding.DxSubCommentInputBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dx_sub_comment_input is invalid. Received: " + tag);
        }
        case com.VelriTra.douxi.R.layout.dx_sub_home_page_operate: {
          Object tag = view.getTag();
          if (tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/dx_sub_home_page_operate_0".equals(tag)) {
            // HomePageOperateBinding drops both the dx_sub prefix and any Sub marker, so nothing
            // in the class name shows that it binds a sub layout.
            return new com.VelriTra.douxi.databinding.HomePageOperateBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dx_sub_home_page_operate is invalid. Received: " + tag);
        }
        case com.VelriTra.douxi.R.layout.dx_sub_play_info: {
          Object tag = view.getTag();
          if (tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/dx_sub_play_info_0".equals(tag)) {
            return new com.VelriTra.douxi.databinding.PlayInfoBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dx_sub_play_info is invalid. Received: " + tag);
        }
        case com.VelriTra.douxi.R.layout.dx_sub_product_and_script_operate: {
          Object tag = view.getTag();
          if (tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/dx_sub_product_and_script_operate_0".equals(tag)) {
            // The class name CommentActionsBinding shares no words with the layout
            // dx_sub_product_and_script_operate. This pairing can only be found here and through
            // the matching tag in getLayoutId.
            return new com.VelriTra.douxi.databinding.CommentActionsBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dx_sub_product_and_script_operate is invalid. Received: " + tag);
        }
    }
    switch (layoutId) {
        case com.VelriTra.douxi.R.layout.frag_draft: {
          Object tag = view.getTag();
          if (tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/frag_draft_0".equals(tag)) {
            // FragDraftBinding is for the frag_draft layout. The row layout item_draft maps to
            // DraftItemBinding in a later group.
            return new com.VelriTra.douxi.databinding.FragDraftBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for frag_draft is invalid. Received: " + tag);
        }
        case com.VelriTra.douxi.R.layout.frag_home_list: {
          Object tag = view.getTag();
          if (tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/frag_home_list_0".equals(tag)) {
            return new com.VelriTra.douxi.databinding.FragHomeListBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for frag_home_list is invalid. Received: " + tag);
        }
        case com.VelriTra.douxi.R.layout.frag_product_actor: {
          Object tag = view.getTag();
          if (tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/frag_product_actor_0".equals(tag)) {
            return new com.VelriTra.douxi.databinding.FragProductActorBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for frag_product_actor is invalid. Received: " + tag);
        }
    }
    switch (layoutId) {
        case com.VelriTra.douxi.R.layout.frag_product_preview: {
          Object tag = view.getTag();
          if (tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/frag_product_preview_0".equals(tag)) {
            // The fragment layout frag_product_preview takes the unsuffixed ProductPreviewBinding.
            // The item layout item_product_preview is the one that yields ProductPreviewBinding2.
            return new com.VelriTra.douxi.databinding.ProductPreviewBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for frag_product_preview is invalid. Received: " + tag);
        }
        case com.VelriTra.douxi.R.layout.frag_product_role_dubbing: {
          Object tag = view.getTag();
          if (tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/frag_product_role_dubbing_0".equals(tag)) {
            // ProdRoleDubbingBinding binds the fragment layout frag_product_role_dubbing. The item
            // layout dx_item_prod_dubbing maps to the similarly named ProdDubbingBinding, so the
            // two are easy to confuse when casting.
            return new com.VelriTra.douxi.databinding.ProdRoleDubbingBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for frag_product_role_dubbing is invalid. Received: " + tag);
        }
    }
    switch (layoutId) {
        case com.VelriTra.douxi.R.layout.frag_product_scene_select: {
          Object tag = view.getTag();
          if (tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/frag_product_scene_select_0".equals(tag)) {
            // The layout frag_product_scene_select maps to ProductSceneBinding without the Select
            // word. The item layout item_product_scene maps to ProductSceneBinding2.
            return new com.VelriTra.douxi.databinding.ProductSceneBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for frag_product_scene_select is invalid. Received: " + tag);
        }
        case com.VelriTra.douxi.R.layout.frag_product_timeline: {
          Object tag = view.getTag();
          if (tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/frag_product_timeline_0".equals(tag)) {
            return new com.VelriTra.douxi.databinding.ProductTimelineBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for frag_product_timeline is invalid. Received: " + tag);
        }
        case com.VelriTra.douxi.R.layout.frag_role_select: {
          Object tag = view.getTag();
          if (tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/frag_role_select_0".equals(tag)) {
            // FragRoleSelectBinding follows the plain pattern of the layout name in capitalised
            // form plus Binding, as do most frag_ layouts in this group.
            return new com.VelriTra.douxi.databinding.FragRoleSelectBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for frag_role_select is invalid. Received: " + tag);
        }
        case com.VelriTra.douxi.R.layout.frag_scene_edit: {
          Object tag = view.getTag();
          if (tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/frag_scene_edit_0".equals(tag)) {
            return new com.VelriTra.douxi.databinding.FragSceneEditBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for frag_scene_edit is invalid. Received: " + tag);
        }
        case com.VelriTra.douxi.R.layout.frag_script_input: {
          Object tag = view.getTag();
          if (tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/frag_script_input_0".equals(tag)) {
            return new com.VelriTra.douxi.databinding.FragScriptInputBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for frag_script_input is invalid. Received: " + tag);
        }
        case com.VelriTra.douxi.R.layout.frag_script_process: {
          Object tag = view.getTag();
          if (tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/frag_script_process_0".equals(tag)) {
            // frag_script_process closes this group. A frag_ id not listed in this switch or the
            // previous two falls through to the item groups and, failing those, to the last group.
            return new com.VelriTra.douxi.databinding.FragScriptProcessBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for frag_script_process is invalid. Received: " + tag);
        }
    }
    switch (layoutId) {
        case com.VelriTra.douxi.R.layout.item_draft: {
          Object tag = view.getTag();
          if (tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/item_draft_0".equals(tag)) {
            // DraftItemBinding moves Item to the end, unlike most item_ layouts in the next
            // groups, whose classes start with Item.
            return new com.VelriTra.douxi.databinding.DraftItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_draft is invalid. Received: " + tag);
        }
        case com.VelriTra.douxi.R.layout.item_dubbing_info: {
          Object tag = view.getTag();
          if (tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/item_dubbing_info_0".equals(tag)) {
            return new com.VelriTra.douxi.databinding.DubbingInfoItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_dubbing_info is invalid. Received: " + tag);
        }
        case com.VelriTra.douxi.R.layout.item_face_manager: {
          Object tag = view.getTag();
          if (tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/item_face_manager_0".equals(tag)) {
            // ItemFaceManagerBinding is the row type. The screen layout dx_act_face_manager
            // earlier yields ActFaceManagerBinding.
            return new com.VelriTra.douxi.databinding.ItemFaceManagerBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_face_manager is invalid. Received: " + tag);
        }
    }
    switch (layoutId) {
        case com.VelriTra.douxi.R.layout.item_home_list: {
          Object tag = view.getTag();
          if (tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/item_home_list_0".equals(tag)) {
            return new com.VelriTra.douxi.databinding.ItemHomeListBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_home_list is invalid. Received: " + tag);
        }
        case com.VelriTra.douxi.R.layout.item_myscene_more_footer: {
          Object tag = view.getTag();
          if (tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/item_myscene_more_footer_0".equals(tag)) {
            // For item_myscene_more_footer, the class ItemMysceneMoreFooterBinding keeps the
            // lower-case "scene" of "myscene" as the resource spells it.
            return new com.VelriTra.douxi.databinding.ItemMysceneMoreFooterBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_myscene_more_footer is invalid. Received: " + tag);
        }
    }
    switch (layoutId) {
        // This is the largest group, with item layouts for actors, scenes, previews, timelines and
        // role creation. Each case is still an independent exact-match check.
        case com.VelriTra.douxi.R.layout.item_product_actor: {
          Object tag = view.getTag();
          if (tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/item_product_actor_0".equals(tag)) {
            return new com.VelriTra.douxi.databinding.ItemProductActorBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_product_actor is invalid. Received: " + tag);
        }
        case com.VelriTra.douxi.R.layout.item_product_myself_scene: {
          Object tag = view.getTag();
          if (tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/item_product_myself_scene_0".equals(tag)) {
            // The class ProductMyselfSceneBinding drops the Item prefix that its neighbours in
            // this group keep.
            return new com.VelriTra.douxi.databinding.ProductMyselfSceneBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_product_myself_scene is invalid. Received: " + tag);
        }
        case com.VelriTra.douxi.R.layout.item_product_preview: {
          Object tag = view.getTag();
          if (tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/item_product_preview_0".equals(tag)) {
            // The numeric suffix is what separates this class from ProductPreviewBinding of
            // frag_product_preview. Casting an item row's binding to the unsuffixed class fails.
            return new com.VelriTra.douxi.databinding.ProductPreviewBinding2(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_product_preview is invalid. Received: " + tag);
        }
        case com.VelriTra.douxi.R.layout.item_product_scene: {
          Object tag = view.getTag();
          if (tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/item_product_scene_0".equals(tag)) {
            // ProductSceneBinding2 belongs to the row layout item_product_scene.
            // ProductSceneBinding belongs to frag_product_scene_select.
            return new com.VelriTra.douxi.databinding.ProductSceneBinding2(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_product_scene is invalid. Received: " + tag);
        }
        case com.VelriTra.douxi.R.layout.item_product_timeline: {
          Object tag = view.getTag();
          if (tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/item_product_timeline_0".equals(tag)) {
            // ItemProductTimelineBinding is the row type paired with the frag_product_timeline
            // list screen, whose own binding is ProductTimelineBinding.
            return new com.VelriTra.douxi.databinding.ItemProductTimelineBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_product_timeline is invalid. Received: " + tag);
        }
        case com.VelriTra.douxi.R.layout.item_publish_preview: {
          Object tag = view.getTag();
          if (tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/item_publish_preview_0".equals(tag)) {
            return new com.VelriTra.douxi.databinding.ItemPublishPreviewBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_publish_preview is invalid. Received: " + tag);
        }
        case com.VelriTra.douxi.R.layout.item_role_actor: {
          Object tag = view.getTag();
          if (tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/item_role_actor_0".equals(tag)) {
            return new com.VelriTra.douxi.databinding.ItemRoleActorBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_role_actor is invalid. Received: " + tag);
        }
        case com.VelriTra.douxi.R.layout.item_role_create_face_actor: {
          Object tag = view.getTag();
          if (tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/item_role_create_face_actor_0".equals(tag)) {
            return new com.VelriTra.douxi.databinding.ItemRoleCreateFaceActorBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_role_create_face_actor is invalid. Received: " + tag);
        }
        case com.VelriTra.douxi.R.layout.item_role_create_recommend_actor: {
          Object tag = view.getTag();
          if (tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/item_role_create_recommend_actor_0".equals(tag)) {
            return new com.VelriTra.douxi.databinding.ItemRoleCreateRecommendActorBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_role_create_recommend_actor is invalid. Received: " + tag);
        }
        case com.VelriTra.douxi.R.layout.item_role_create_select_actor: {
          Object tag = view.getTag();
          if (tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/item_role_create_select_actor_0".equals(tag)) {
            return new com.VelriTra.douxi.databinding.ItemRoleCreateSelectActorBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_role_create_select_actor is invalid. Received: " + tag);
        }
        case com.VelriTra.douxi.R.layout.item_role_create_select_actor_footer: {
          Object tag = view.getTag();
          if (tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/item_role_create_select_actor_footer_0".equals(tag)) {
            // The footer row has its own layout and its own binding class,
            // ItemRoleCreateSelectActorFooterBinding. It needs its own "_0" tag, separate from the
            // item_role_create_select_actor rows.
            return new com.VelriTra.douxi.databinding.ItemRoleCreateSelectActorFooterBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_role_create_select_actor_footer is invalid. Received: " + tag);
        }
        case com.VelriTra.douxi.R.layout.item_role_face: {
          Object tag = view.getTag();
          if (tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/item_role_face_0".equals(tag)) {
            // ItemRoleFaceBinding for item_role_face is distinct from
            // ItemRoleCreateFaceActorBinding for item_role_create_face_actor, even though both
            // names mention a role and a face.
            return new com.VelriTra.douxi.databinding.ItemRoleFaceBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_role_face is invalid. Received: " + tag);
        }
    }
    switch (layoutId) {
        case com.VelriTra.douxi.R.layout.item_script_dialog: {
          Object tag = view.getTag();
          if (tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/item_script_dialog_0".equals(tag)) {
            // ItemScriptDialogBinding is the row for item_script_dialog. The
            // dx_item_script_content_dialog layout in the last group maps to
            // ScriptContentDialogBinding instead.
            return new com.VelriTra.douxi.databinding.ItemScriptDialogBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_script_dialog is invalid. Received: " + tag);
        }
        case com.VelriTra.douxi.R.layout.item_script_edit_dialog: {
          Object tag = view.getTag();
          if (tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/item_script_edit_dialog_0".equals(tag)) {
            return new com.VelriTra.douxi.databinding.ItemScriptEditDialogBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_script_edit_dialog is invalid. Received: " + tag);
        }
        case com.VelriTra.douxi.R.layout.item_script_input_custom_face: {
          Object tag = view.getTag();
          if (tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/item_script_input_custom_face_0".equals(tag)) {
            // CustomFaceItemBinding binds the row layout item_script_input_custom_face. The
            // standalone view layout view_script_input_custom_face maps to
            // ScriptInputCustomFaceBinding in the last group.
            return new com.VelriTra.douxi.databinding.CustomFaceItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_script_input_custom_face is invalid. Received: " + tag);
        }
        case com.VelriTra.douxi.R.layout.item_script_input_role: {
          Object tag = view.getTag();
          if (tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/item_script_input_role_0".equals(tag)) {
            return new com.VelriTra.douxi.databinding.ItemScriptInputRoleBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_script_input_role is invalid. Received: " + tag);
        }
        case com.VelriTra.douxi.R.layout.item_script_role: {
          Object tag = view.getTag();
          if (tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/item_script_role_0".equals(tag)) {
            return new com.VelriTra.douxi.databinding.ItemScriptRoleBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_script_role is invalid. Received: " + tag);
        }
        case com.VelriTra.douxi.R.layout.item_script_scene: {
          Object tag = view.getTag();
          if (tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/item_script_scene_0".equals(tag)) {
            // ItemScriptSceneBinding ends the item groups. Any id still unmatched at this point is
            // tried only against the last switch.
            return new com.VelriTra.douxi.databinding.ItemScriptSceneBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_script_scene is invalid. Received: " + tag);
        }
    }
    // This last group mixes act_, dx_, frag_, sub_ and view_ layouts and is not in name order with
    // the earlier groups. Because every matching case exits, placing an id here instead of in an
    // earlier group changes only how many switches run first.
    switch (layoutId) {
        case com.VelriTra.douxi.R.layout.act_home: {
          Object tag = view.getTag();
          if (tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/act_home_0".equals(tag)) {
            return new com.VelriTra.douxi.databinding.ActHomeBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for act_home is invalid. Received: " + tag);
        }
        case com.VelriTra.douxi.R.layout.act_product_detail: {
          Object tag = view.getTag();
          if (tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/act_product_detail_0".equals(tag)) {
            // The act_product_detail layout yields ProductDetailBinding, with no Act prefix. This
            // differs from ActSmartEditBinding two cases below.
            return new com.VelriTra.douxi.databinding.ProductDetailBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for act_product_detail is invalid. Received: " + tag);
        }
        case com.VelriTra.douxi.R.layout.act_smart_edit: {
          Object tag = view.getTag();
          if (tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/act_smart_edit_0".equals(tag)) {
            return new com.VelriTra.douxi.databinding.ActSmartEditBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for act_smart_edit is invalid. Received: " + tag);
        }
        case com.VelriTra.douxi.R.layout.dx_act_add_friends: {
          Object tag = view.getTag();
          if (tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/dx_act_add_friends_0".equals(tag)) {
            return new com.VelriTra.douxi.databinding.DxActAddFriendsBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dx_act_add_friends is invalid. Received: " + tag);
        }
        case com.VelriTra.douxi.R.layout.dx_act_login: {
          Object tag = view.getTag();
          if (tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/dx_act_login_0".equals(tag)) {
            // LoginBinding binds dx_act_login. As elsewhere, the tag must be exactly
            // "layout/dx_act_login_0".
            return new com.VelriTra.douxi.databinding.LoginBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dx_act_login is invalid. Received: " + tag);
        }
        case com.VelriTra.douxi.R.layout.dx_frag_home_page: {
          Object tag = view.getTag();
          if (tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/dx_frag_home_page_0".equals(tag)) {
            // FragHomePageBinding is for the fragment layout dx_frag_home_page. The activity
            // layout dx_act_home_page yields ActHomePageBinding, and dx_item_home_page yields
            // ItemHomePageBinding.
            return new com.VelriTra.douxi.databinding.FragHomePageBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dx_frag_home_page is invalid. Received: " + tag);
        }
        case com.VelriTra.douxi.R.layout.dx_item_comment: {
          Object tag = view.getTag();
          if (tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/dx_item_comment_0".equals(tag)) {
            // CommentItemBinding is the comment row. The dx_sub_product_and_script_operate layout,
            // whose class is CommentActionsBinding, is a separate binding.
            return new com.VelriTra.douxi.databinding.CommentItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dx_item_comment is invalid. Received: " + tag);
        }
        case com.VelriTra.douxi.R.layout.dx_item_prod_dubbing: {
          Object tag = view.getTag();
          if (tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/dx_item_prod_dubbing_0".equals(tag)) {
            // ProdDubbingBinding is the row type, while ProdRoleDubbingBinding belongs to the
            // frag_product_role_dubbing fragment.
            return new com.VelriTra.douxi.databinding.ProdDubbingBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dx_item_prod_dubbing is invalid. Received: " + tag);
        }
        case com.VelriTra.douxi.R.layout.dx_item_script_content_dialog: {
          Object tag = view.getTag();
          if (tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/dx_item_script_content_dialog_0".equals(tag)) {
            return new com.VelriTra.douxi.databinding.ScriptContentDialogBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dx_item_script_content_dialog is invalid. Received: " + tag);
        }
        case com.VelriTra.douxi.R.layout.dx_item_smart_edit_role: {
          Object tag = view.getTag();
          if (tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/dx_item_smart_edit_role_0".equals(tag)) {
            return new com.VelriTra.douxi.databinding.DxItemSmartEditRoleBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for dx_item_smart_edit_role is invalid. Received: " + tag);
        }
        case com.VelriTra.douxi.R.layout.frag_add_music: {
          Object tag = view.getTag();
          if (tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/frag_add_music_0".equals(tag)) {
            // frag_add_music maps to AddMusicBinding, dropping the Frag prefix that the other
            // frag_ layouts keep.
            return new com.VelriTra.douxi.databinding.AddMusicBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for frag_add_music is invalid. Received: " + tag);
        }
        case com.VelriTra.douxi.R.layout.sub_script: {
          Object tag = view.getTag();
          if (tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/sub_script_0".equals(tag)) {
            // sub_script is the only sub_ layout without the dx prefix. Its class SubScriptBinding
            // keeps the Sub word.
            return new com.VelriTra.douxi.databinding.SubScriptBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for sub_script is invalid. Received: " + tag);
        }
        case com.VelriTra.douxi.R.layout.view_script_input_custom_face: {
          Object tag = view.getTag();
          if (tag == null) {
            throw new RuntimeException("view must have a tag");
          }
          if ("layout/view_script_input_custom_face_0".equals(tag)) {
            // ScriptInputCustomFaceBinding is for the standalone view layout. The list row with a
            // similar name uses CustomFaceItemBinding.
            return new com.VelriTra.douxi.databinding.ScriptInputCustomFaceBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for view_script_input_custom_face is invalid. Received: " + tag);
        }
      }
    // Reached only when no case in any switch matched the id. An unknown layout therefore gives
    // null rather than an exception, and the caller must check for null, whereas a known layout
    // with a bad tag throws.
    return null;
  }

  /**
   * Reverse lookup from a root-view tag string to a layout id. A tag returned here can be passed
   * with that view to getDataBinder, which compares it against the same literal. For example,
   * "layout/frag_draft_0" gives R.layout.frag_draft, while "layout/frag_draft_1" or a tag missing
   * the "_0" suffix gives 0.
   */
  @Override
  public int getLayoutId(String tag) {
    // A null tag is handled before the switch because switching on a null String throws
    // NullPointerException. Null therefore maps to the same 0 as an unknown tag.
    if (tag == null) {
      return 0;
    }
    // A switch on a String matches by equals, so only exact, case-sensitive strings hit a case.
    // The order of the cases has no effect on which one matches, and the same label cannot appear
    // twice.
    switch (tag) {
      // The order of these cases does not follow getDataBinder's grouping, so a layout must be
      // found by its string, not its position. Each literal here must match character for
      // character the one getDataBinder compares for the same layout.
      case "layout/item_draft_0":
        return com.VelriTra.douxi.R.layout.item_draft;
      case "layout/dx_act_follow_and_fans_0":
        return com.VelriTra.douxi.R.layout.dx_act_follow_and_fans;
      case "layout/item_product_myself_scene_0":
        return com.VelriTra.douxi.R.layout.item_product_myself_scene;
      case "layout/item_role_create_recommend_actor_0":
        return com.VelriTra.douxi.R.layout.item_role_create_recommend_actor;
      case "layout/dx_frag_role_create_actor_0":
        return com.VelriTra.douxi.R.layout.dx_frag_role_create_actor;
      case "layout/dx_frag_material_music_0":
        return com.VelriTra.douxi.R.layout.dx_frag_material_music;
      case "layout/frag_product_role_dubbing_0":
        return com.VelriTra.douxi.R.layout.frag_product_role_dubbing;
      case "layout/item_product_scene_0":
        return com.VelriTra.douxi.R.layout.item_product_scene;
      case "layout/frag_product_actor_0":
        return com.VelriTra.douxi.R.layout.frag_product_actor;
      case "layout/dx_frag_script_title_input_0":
        return com.VelriTra.douxi.R.layout.dx_frag_script_title_input;
      case "layout/dx_act_tip_off_0":
        return com.VelriTra.douxi.R.layout.dx_act_tip_off;
      case "layout/item_role_create_select_actor_0":
        return com.VelriTra.douxi.R.layout.item_role_create_select_actor;
      case "layout/dx_item_comment_0":
        return com.VelriTra.douxi.R.layout.dx_item_comment;
      case "layout/dx_act_face_manager_0":
        return com.VelriTra.douxi.R.layout.dx_act_face_manager;
      case "layout/dx_act_home_page_0":
        return com.VelriTra.douxi.R.layout.dx_act_home_page;
      case "layout/dx_act_login_0":
        return com.VelriTra.douxi.R.layout.dx_act_login;
      case "layout/item_role_create_select_actor_footer_0":
        return com.VelriTra.douxi.R.layout.item_role_create_select_actor_footer;
      case "layout/dx_frag_material_scene_0":
        return com.VelriTra.douxi.R.layout.dx_frag_material_scene;
      case "layout/dx_sub_home_page_operate_0":
        return com.VelriTra.douxi.R.layout.dx_sub_home_page_operate;
      case "layout/frag_home_list_0":
        return com.VelriTra.douxi.R.layout.frag_home_list;
      case "layout/item_dubbing_info_0":
        return com.VelriTra.douxi.R.layout.item_dubbing_info;
      case "layout/item_script_scene_0":
        return com.VelriTra.douxi.R.layout.item_script_scene;
      case "layout/frag_product_timeline_0":
        return com.VelriTra.douxi.R.layout.frag_product_timeline;
      case "layout/dx_frag_role_create_face_0":
        return com.VelriTra.douxi.R.layout.dx_frag_role_create_face;
      case "layout/dx_item_search_friends_0":
        return com.VelriTra.douxi.R.layout.dx_item_search_friends;
      case "layout/frag_script_process_0":
        return com.VelriTra.douxi.R.layout.frag_script_process;
      case "layout/frag_role_select_0":
        return com.VelriTra.douxi.R.layout.frag_role_select;
      case "layout/act_product_publish_0":
        return com.VelriTra.douxi.R.layout.act_product_publish;
      case "layout/item_role_actor_0":
        return com.VelriTra.douxi.R.layout.item_role_actor;
      case "layout/dx_frag_product_preview_new_0":
        return com.VelriTra.douxi.R.layout.dx_frag_product_preview_new;
      case "layout/item_script_edit_dialog_0":
        return com.VelriTra.douxi.R.layout.item_script_edit_dialog;
      case "layout/item_publish_preview_0":
        return com.VelriTra.douxi.R.layout.item_publish_preview;
      case "layout/dx_act_add_friends_0":
        return com.VelriTra.douxi.R.layout.dx_act_add_friends;
      case "layout/item_product_actor_0":
        return com.VelriTra.douxi.R.layout.item_product_actor;
      case "layout/dx_act_personal_0":
        return com.VelriTra.douxi.R.layout.dx_act_personal;
      case "layout/item_myscene_more_footer_0":
        return com.VelriTra.douxi.R.layout.item_myscene_more_footer;
      case "layout/dx_item_home_page_0":
        return com.VelriTra.douxi.R.layout.dx_item_home_page;
      case "layout/frag_draft_0":
        return com.VelriTra.douxi.R.layout.frag_draft;
      case "layout/item_script_input_role_0":
        return com.VelriTra.douxi.R.layout.item_script_input_role;
      case "layout/act_product_detail_0":
        return com.VelriTra.douxi.R.layout.act_product_detail;
      case "layout/dx_sub_play_info_0":
        return com.VelriTra.douxi.R.layout.dx_sub_play_info;
      case "layout/item_script_input_custom_face_0":
        return com.VelriTra.douxi.R.layout.item_script_input_custom_face;
      case "layout/frag_product_scene_select_0":
        return com.VelriTra.douxi.R.layout.frag_product_scene_select;
      case "layout/dx_item_script_content_dialog_0":
        return com.VelriTra.douxi.R.layout.dx_item_script_content_dialog;
      case "layout/dx_item_invite_friends_register_info_0":
        return com.VelriTra.douxi.R.layout.dx_item_invite_friends_register_info;
      case "layout/dx_item_play_control_info_0":
        return com.VelriTra.douxi.R.layout.dx_item_play_control_info;
      case "layout/act_home_0":
        return com.VelriTra.douxi.R.layout.act_home;
      case "layout/frag_scene_edit_0":
        return com.VelriTra.douxi.R.layout.frag_scene_edit;
      case "layout/dx_item_home_page_draft_0":
        return com.VelriTra.douxi.R.layout.dx_item_home_page_draft;
      case "layout/item_face_manager_0":
        return com.VelriTra.douxi.R.layout.item_face_manager;
      case "layout/dx_act_material_detail_music_0":
        return com.VelriTra.douxi.R.layout.dx_act_material_detail_music;
      case "layout/dx_act_role_create_0":
        return com.VelriTra.douxi.R.layout.dx_act_role_create;
      case "layout/item_home_list_0":
        return com.VelriTra.douxi.R.layout.item_home_list;
      case "layout/dx_act_search_friend_0":
        return com.VelriTra.douxi.R.layout.dx_act_search_friend;
      case "layout/dx_act_product_edit_scene_0":
        return com.VelriTra.douxi.R.layout.dx_act_product_edit_scene;
      // This string keeps the resource's "paly" spelling, matching the literal in getDataBinder. A
      // tag spelled with "play" would return 0.
      case "layout/dx_item_paly_status_cover_0":
        return com.VelriTra.douxi.R.layout.dx_item_paly_status_cover;
      case "layout/dx_item_follow_info_0":
        return com.VelriTra.douxi.R.layout.dx_item_follow_info;
      case "layout/dx_frag_product_timeline_new_0":
        return com.VelriTra.douxi.R.layout.dx_frag_product_timeline_new;
      case "layout/act_script_detail_0":
        return com.VelriTra.douxi.R.layout.act_script_detail;
      case "layout/dx_act_material_detail_scene_0":
        return com.VelriTra.douxi.R.layout.dx_act_material_detail_scene;
      case "layout/frag_script_input_0":
        return com.VelriTra.douxi.R.layout.frag_script_input;
      case "layout/dx_item_smart_edit_face_0":
        return com.VelriTra.douxi.R.layout.dx_item_smart_edit_face;
      case "layout/dx_frag_pro_edit_scene_0":
        return com.VelriTra.douxi.R.layout.dx_frag_pro_edit_scene;
      // frag_product_preview and item_product_preview, a few cases below, map to different ids.
      // getDataBinder turns those ids into ProductPreviewBinding and ProductPreviewBinding2
      // respectively.
      case "layout/frag_product_preview_0":
        return com.VelriTra.douxi.R.layout.frag_product_preview;
      case "layout/item_product_timeline_0":
        return com.VelriTra.douxi.R.layout.item_product_timeline;
      case "layout/dx_act_invite_friends_0":
        return com.VelriTra.douxi.R.layout.dx_act_invite_friends;
      case "layout/item_role_create_face_actor_0":
        return com.VelriTra.douxi.R.layout.item_role_create_face_actor;
      case "layout/sub_script_0":
        return com.VelriTra.douxi.R.layout.sub_script;
      case "layout/item_script_role_0":
        return com.VelriTra.douxi.R.layout.item_script_role;
      case "layout/dx_item_prod_dubbing_0":
        return com.VelriTra.douxi.R.layout.dx_item_prod_dubbing;
      case "layout/dx_sub_product_and_script_operate_0":
        return com.VelriTra.douxi.R.layout.dx_sub_product_and_script_operate;
      case "layout/dx_item_smart_edit_role_0":
        return com.VelriTra.douxi.R.layout.dx_item_smart_edit_role;
      case "layout/dx_item_material_music_0":
        return com.VelriTra.douxi.R.layout.dx_item_material_music;
      case "layout/item_role_face_0":
        return com.VelriTra.douxi.R.layout.item_role_face;
      case "layout/item_product_preview_0":
        return com.VelriTra.douxi.R.layout.item_product_preview;
      case "layout/dx_sub_comment_input_0":
        return com.VelriTra.douxi.R.layout.dx_sub_comment_input;
      case "layout/act_smart_edit_0":
        return com.VelriTra.douxi.R.layout.act_smart_edit;
      case "layout/frag_add_music_0":
        return com.VelriTra.douxi.R.layout.frag_add_music;
      case "layout/dx_item_music_info_0":
        return com.VelriTra.douxi.R.layout.dx_item_music_info;
      case "layout/view_script_input_custom_face_0":
        return com.VelriTra.douxi.R.layout.view_script_input_custom_face;
      case "layout/item_script_dialog_0":
        return com.VelriTra.douxi.R.layout.item_script_dialog;
      case "layout/dx_frag_home_page_0":
        return com.VelriTra.douxi.R.layout.dx_frag_home_page;
      case "layout/dx_item_material_scene_0":
        return com.VelriTra.douxi.R.layout.dx_item_material_scene;
      // An unknown tag leaves the switch here and returns 0, the same value as for a null tag. The
      // caller therefore cannot tell an absent tag from an unrecognised one.
      default:
        break;
    }
    return 0;
  }

  /**
   * Maps a numeric binding-variable id to its name by using the id directly as an index into
   * InnerBrLookup.sKeys. For example, 0 gives "_all", 23 gives "item" and 64 gives "workData".
   */
  @Override
  public String convertBrIdToString(int localizedId) {
    // The check keeps the index inside the 65-entry array. Ids from 0 to 64 are looked up, while
    // -1 or 65 and above skip the array and return null.
    if (localizedId >= 0 && localizedId < InnerBrLookup.sKeys.length) {
      // Returns the element stored in the array itself, so the same String object comes back on
      // every call for a given id.
      return InnerBrLookup.sKeys[localizedId];
    }
    // Out-of-range ids yield null rather than an exception, so callers must handle a missing name.
    return null;
  }

  /**
   * The overload for a layout bound from several root views returns null whatever it is given. No
   * layout listed in this file can be bound through this path.
   */
  @Override
  public ViewDataBinding getDataBinder(android.databinding.DataBindingComponent bindingComponent,
      View[] views, int layoutId) {
    return null;
  }

  /**
   * Kept in its own nested class, so under Java's class-initialisation rules the array is built on
   * the first access to sKeys. No method other than convertBrIdToString reads it.
   */
  private static class InnerBrLookup {
    /**
     * Each name's position is the id convertBrIdToString maps from. The names run in ascending
     * character order with "_all" first, so inserting a name shifts every later id by one: a name
     * added before "item" would make id 23 return that name instead of "item".
     */
    static String[] sKeys = {
      "_all",
      "addFriendsViewModel",
      "audioResourceInfo",
      "audioTimeLine",
      "bindAdapter",
      "commentDetail",
      "commentViewModel",
      "createdRole",
      "customFaceInfo",
      "draftViewModel",
      "editSceneViewModel",
      "face",
      "faceManagerViewModel",
      "followAndFansViewModel",
      "followInfo",
      "friendsRegisterInfo",
      "homeListItem",
      "homeListModel",
      "homeModel",
      "homePageItem",
      "homePageViewModel",
      "inputRole",
      "inviteFriendsViewModel",
      "item",
      "keyBoardTipsFragmentViewModel",
      "loginViewModel",
      "materialDetailMusicViewModel",
      "materialDetailSceneViewModel",
      "materialMusicListInfo",
      "materialMusicViewModel",
      "materialSceneListInfo",
      "materialSceneViewModel",
      "music",
      "musicViewModel",
      "path",
      "personalViewModel",
      "position",
      "processViewModel",
      "prodRoleDubbingViewModel",
      "productActorViewModel",
      "productDetail",
      "productEditSceneFragViewModel",
      "productPreviewViewModel",
      "productPublishViewModel",
      "productSceneViewModel",
      "productTimelineViewModel",
      "resourceInfo",
      "resourceSceneTable",
      "role",
      "roleCreateActorViewModel",
      "roleCreateFaceViewModel",
      "roleCreateViewModel",
      "roleSelectViewModel",
      "scene",
      "sceneEditViewModel",
      "scriptContent",
      "scriptDetail",
      "scriptDialog",
      "scriptInputViewModel",
      "searchFriendsListResult",
      "searchFriendsViewModel",
      "smartEditViewModel",
      "timeline",
      "tipOffViewModel",
      "workData"
    };
  }
}

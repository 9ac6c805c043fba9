/*
 * Lets the user place and resize sprite bitmaps in two modes chosen by setType. In mode 0, actor
 * sprites sit over a background that is scaled to cover the view. In mode 1, a camera background
 * can be panned and pinch-zoomed, and the attached actor sprites follow it. Each background's
 * layout is kept in a cache, keyed by background id in mode 0 or by a background string in mode 1,
 * and swapped through checkActorCache, selectActorGroup, cacheActorGroup and selectCameraGroup.
 * Sizes are stored in view pixels, derived from a 960 by 540 coordinate space through playerRatio,
 * which onLayout must set first; getActorSpriteInfoMap and getCameraSpriteInfoMap divide by
 * playerRatio to convert back.
 */
package com.VelriTra.douxi.ui.work.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.VelriTra.douxi.R;
import com.VelriTra.douxi.core.product.ActorSpriteInfo;
import com.VelriTra.douxi.core.product.ActorSpriteInfoTemp;
import com.VelriTra.douxi.core.product.CameraSpriteInfo;
import com.VelriTra.douxi.core.product.CameraSpriteInfoTemp;
import com.VelriTra.douxi.core.product.NewShotSprite;
import com.VelriTra.douxi.core.work.product.GifSprite;
import com.VelriTra.douxi.core.work.product.NewFrameSprite;
import com.VelriTra.douxi.core.work.product.Sprite;
import com.VelriTra.douxi.ui.helper.ProductHelper;
import com.VelriTra.douxi.utils.DensityUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ZoomImagesView extends View {
    /**
     * Camera-mode touch states. Only TOUCH_DOWN allows single-finger drags and tap handling on
     * ACTION_UP; a second finger switches to TOUCH_MULTI and lifting one finger to TOUCH_UP, so
     * the remaining finger does nothing until a new ACTION_DOWN.
     */
    private static final int TOUCH_NONE = 0x00;
    private static final int TOUCH_DOWN = 0x01;
    private static final int TOUCH_ENDED = 0x02;
    private static final int TOUCH_MULTI = 0x03;
    private static final int TOUCH_UP = 0x04;
    /**
     * Status values stored on each ActorSpriteInfo that choose how onDraw renders it. In mode 0,
     * STATUS_DEFAULT actors are converted to view pixels once and then become STATUS_SELECTED. In
     * mode 1, ENTER, EXIT and SHOT entries draw the camera background. DRAGGING and SCALING draw
     * only the actor being operated, with its border and zoom icon.
     */
    public static final int STATUS_DEFAULT = 1;
    public static final int STATUS_ENTER = 2;
    public static final int STATUS_EXIT = 3;
    public static final int STATUS_DRAGGING = 4;
    public static final int STATUS_SELECTED = 5;
    public static final int STATUS_SCALING = 6;
    public static final int STATUS_SHOT = 7;
    public static final float MIN_SCALE_RATIO = 0.8f;
    // 最大的放大倍数
    public static final float MAX_ZOOM = 30.0f;
    /**
     * zoomByPinch clamps the zoom it computes from a pinch to the range from MIN_ZOOM to MAX_ZOOM.
     */
    public static final float MIN_ZOOM = 1.0f;
    private int viewWidth;
    private int viewHeight;
    private Matrix matrix = new Matrix();
    private Paint borderPaint;
    /**
     * View pixels per unit of the 960 by 540 space, computed in onLayout; it stays 1 until the
     * first layout.
     */
    private float playerRatio = 1.0f;
    private List<ActorSpriteInfo> actorSprites = new ArrayList<>();
    /**
     * Replaced in the constructor by 2 dp converted to pixels.
     */
    private int borderStrokeWidth = 3;
    /**
     * Previous pointer position. Each move computes its delta from here and then overwrites it, so
     * every delta covers only the last step and not the whole gesture.
     */
    private float lastTouchX = -1;
    private float lastTouchY = -1;
    /**
     * Where the gesture started; ACTION_UP compares against it with touchSlop to tell a tap from a
     * drag.
     */
    private float downX;
    private float downY;
    /**
     * Actor layouts per background id. The group on screen is stored here only when
     * checkActorCache or getActorSpriteInfoMap runs with currentActorId set. The stored list is a
     * new list that holds the same info objects, so later edits to those objects also show up in
     * the cache.
     */
    private HashMap<Integer, List<ActorSpriteInfo>> actorSpriteCache = new HashMap<>();
    /**
     * Background path recorded by cacheActorGroup for each id; checkActorCache drops an id's
     * cached layout when a different path arrives.
     */
    private Map<Integer, String> actorBgPaths = new HashMap<>();
    /**
     * -1 means no actor group is shown, so nothing is saved on the next switch.
     */
    private int currentActorId = -1;
    // 0: 演员模式, 1: 镜头模式
    private int mode = 0;
    /**
     * Entries shown and edited in mode 1. Entries with a non-null camera bitmap describe the
     * background; the rest carry an actor.
     */
    private List<CameraSpriteInfo> cameraSprites = new ArrayList<>();
    /**
     * Camera layouts per background key, filled the same way as actorSpriteCache when the key
     * changes or on export.
     */
    private HashMap<String, List<CameraSpriteInfo>> cameraSpriteCache = new HashMap<>();
    /**
     * Key of the camera group on screen; null until selectCameraGroup runs, and null again after
     * clearAll.
     */
    private String currentCameraKey;
    private List<Sprite> sprites;
    /**
     * Passed to ProductHelper.matchRoleResource to find each actor's role resource.
     */
    private Map<String, String> resourceMap;
    /**
     * Scene length in milliseconds, passed to ProductHelper.findSceneTimeSpan; 80 000 is used when
     * no usable value was given.
     */
    private int sceneDuration = 80 * 1000;
    /**
     * Camera scale during a pinch. It is read from the background entry on the second finger down
     * and also written by getCameraSpriteInfo for each shot it builds.
     */
    private float totalZoomRatio;
    /**
     * Finger distance at the last applied zoom step; each step's factor is the new distance
     * divided by this one.
     */
    private double lastPinchDistance;
    /**
     * Factor applied in the latest zoom step; attached actors are rescaled by it after the
     * background.
     */
    private float zoomDeltaRatio;
    private int zoomDirection = 1; // 1未变化,2放大，3缩小
    /**
     * Decoded once. Its width and height set the hit area of the resize handle and the margins
     * kept around a dragged actor.
     */
    private Bitmap zoomIcon;
    /**
     * showCamera only rebuilds or restores the camera group while this is false.
     */
    private boolean playEnabled = true;

    /**
     * The only constructor takes an AttributeSet, so the view comes from layout inflation or an
     * explicit attrs argument.
     */
    public ZoomImagesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderStrokeWidth = DensityUtils.dp2px(context, 2.0f);
        zoomIcon = BitmapFactory.decodeResource(getResources(), R.drawable.dx_pro_advanced_zoom);
    }

    /**
     * onTouchEvent and onDraw test only for mode == 0, so any other value takes the camera
     * branches.
     */
    public void setType(int type) {
        this.mode = type;
    }

    /**
     * Path of the camera background bitmap, decoded for layout in getCameraSpriteInfo and again on
     * every background draw.
     */
    private String cameraSourcePath;

    /**
     * Records the scene duration and background path for spriteId, then picks the camera group
     * only when isShowEdit is true, playback is disabled and mode is 1. setSprites must come
     * first, because getSpriteSource walks the sprites list.
     */
    public void showCamera(int spriteId, String cameraBg, int sceneDuration, boolean isShowEdit) {
        this.sceneDuration = sceneDuration;
        // A duration of 1 counts as unset and falls back to 80 seconds.
        if (this.sceneDuration == 1) {
            this.sceneDuration = 80 * 1000;
        }
        // getSpriteSource returns an empty string when no sprite of type 2 shares the start time.
        this.cameraSourcePath = getSpriteSource(spriteId);
        if (isShowEdit) {
            // Both conditions are needed; otherwise only the duration and path are stored, and a
            // later selectCameraGroup call reads them.
            if (!playEnabled && mode == 1)
                selectCameraGroup(cameraBg);
        }
    }

    /**
     * Keeps references to the given list and map rather than copies. getCameraSpriteInfo and
     * getSpriteSource read them later, so they must be set before showCamera or a camera refresh.
     */
    public void setSprites(List<Sprite> sprites, Map<String, String> resourceMap) {
        this.sprites = sprites;
        this.resourceMap = resourceMap;
    }

    /**
     * Saves the group on screen under currentActorId if it is not cached yet, then reports whether
     * bgId can be restored. The result is true only when a list is cached for bgId and its
     * recorded path matches bgPath or no path is recorded. Example: id 4 recorded with path "a"
     * and called with "b", so the path and the list are both removed and false is returned,
     * telling the caller to build the group again.
     */
    public boolean checkActorCache(int bgId, String bgPath) {
        if (currentActorId != -1) {
            if (!actorSpriteCache.containsKey(currentActorId)) {
                List<ActorSpriteInfo> currentList = new ArrayList<>(actorSprites);
                actorSpriteCache.put(currentActorId, currentList);
            }
        }
        // 缓存中有当前bgId 且背景地址相对应
        boolean isBgPathSame = true;
        // A missing recorded path counts as a match, so a cached list without a path is still
        // restored.
        if (actorBgPaths.get(bgId) != null)
            isBgPathSame = actorBgPaths.get(bgId).equals(bgPath);
        else
            isBgPathSame = true;
        // Removes the stale path and its layout so the next cacheActorGroup call starts fresh for
        // this id.
        if (actorBgPaths.get(bgId) != null && !actorBgPaths.get(bgId).equals(bgPath)) {
            actorBgPaths.remove(bgId);
            actorSpriteCache.remove(bgId);
        }
        return actorSpriteCache.containsKey(bgId) && isBgPathSame;
    }

    /**
     * Call this only after checkActorCache returned true for bgId; the cached list is read without
     * a null check, and addAll needs a list.
     */
    public void selectActorGroup(int bgId) {
        currentActorId = bgId;
        actorBgPath = actorBgPaths.get(bgId);
        // Copies the entries into actorSprites so the cache keeps its own list object, while the
        // info objects stay shared.
        actorSprites.clear();
        actorSprites.addAll(actorSpriteCache.get(bgId));
        invalidate();
    }

    /**
     * 缓存演员背景
     */
    public void cacheActorGroup(int bgId, String bgPath, List<ActorSpriteInfo> actorSprites) {
        // An empty list changes nothing, so the group and background already on screen stay. The
        // new list is not written to actorSpriteCache here; it is stored when checkActorCache or
        // getActorSpriteInfoMap saves the current id.
        if (actorSprites.isEmpty()) {
            return;
        }
        this.actorBgPath = bgPath;
        actorBgPaths.put(bgId, bgPath);
        this.currentActorId = bgId;
        this.actorSprites.clear();
        this.actorSprites.addAll(actorSprites);
        invalidate();
    }

    /**
     * Set when the camera layout must be built again. refreshCameraSprites does the build only
     * once layout has run, so a request made before onLayout is carried out by onLayout.
     */
    private boolean pendingCameraRefresh = false;

    /**
     * A cache hit restores the saved entries; otherwise the layout is rebuilt from the sprites,
     * now or after the first layout.
     */
    public void selectCameraGroup(String cameraBg) {
        if (switchCameraCache(cameraBg)) { // 有缓存
            restoreCameraSprites();
        } else { // 无缓存, 需要重新布局
            pendingCameraRefresh = true;
            refreshCameraSprites();
        }
    }

    /**
     * Saves the group on screen under the old key if it is not cached, then switches to cameraBg.
     * Only the first cached entry that has a background is checked: if its source path differs
     * from cameraSourcePath, the cached list is dropped. The result is true only when a list is
     * left for the key.
     */
    public boolean switchCameraCache(String cameraBg) {
        if (currentCameraKey != null && !cameraSpriteCache.containsKey(currentCameraKey)) {
            List<CameraSpriteInfo> currentList = new ArrayList<>(cameraSprites);
            cameraSpriteCache.put(currentCameraKey, currentList);
        }
        currentCameraKey = cameraBg;
        // 缓存中有当前bgId 且背景地址相对应
        boolean isBgPathSame = true;
        if (cameraSpriteCache.get(cameraBg) != null) {
            for (CameraSpriteInfo info : cameraSpriteCache.get(cameraBg)) {
                if (info.getCameraBg() != null) {
                    // cameraSourcePath must already be set by showCamera, because equals is called
                    // on it.
                    if (!cameraSourcePath.equals(info.getCameraSource())) {
                        isBgPathSame = false;
                        cameraSpriteCache.remove(cameraBg);
                    }
                    break;
                }
            }
        }
        return cameraSpriteCache.containsKey(cameraBg) && isBgPathSame;
    }

    /**
     * The entries become shared with the cache again, so edits on screen also change the cached
     * objects.
     */
    public void restoreCameraSprites() {
        cameraSprites.clear();
        cameraSprites.addAll(cameraSpriteCache.get(currentCameraKey));
        invalidate();
    }

    /**
     * Does nothing before the first layout or when no rebuild is pending. The flag is cleared
     * before the build, so a second call does not build twice.
     */
    public void refreshCameraSprites() {
        if (!ready || !pendingCameraRefresh)
            return;
        pendingCameraRefresh = false;
        List<CameraSpriteInfo> infos = getCameraSpriteInfo();
        cameraSprites.clear();
        cameraSprites.addAll(infos);
        invalidate();
    }

    // 把素材绘制到当前View区域上
    private void scaleActorToView(ActorSpriteInfo info) {
        // Converts an actor from the 960 by 540 space to view pixels by multiplying its size,
        // locate and scale by playerRatio. It then derives the top-left corner, taking locate as
        // the centre with y counted up from the bottom, and centres the zoom icon on the top-right
        // corner. Example: ratio 2, size 100x50, locate (300,100) and view height 1080 give size
        // 200x100, locate (600,200), transX 500 and transY 1080-200-50=830. Setting
        // STATUS_SELECTED keeps the conversion from running on the next frame.
        info.setStatus(STATUS_SELECTED);
        info.setCurW((int) (info.getCurW() * playerRatio));
        info.setCurH((int) (info.getCurH() * playerRatio));
        int pos_x = info.getLocate().get("pos_x");
        int pos_y = info.getLocate().get("pos_y");
        info.setLocate(new Sprite.Locate((int) (pos_x * playerRatio), (int) (pos_y * playerRatio)));
        info.setScale(info.getScale() * playerRatio);
        float transX = getTransXFromLocate(info.getCurW(), info.getLocate().get("pos_x"));
        float transY = getBottomTransY(info.getCurH(), info.getLocate().get("pos_y"));
        info.setTransX((int) transX);
        info.setTransY((int) transY);
        info.setEdgeRectF(new RectF(transX, transY, transX + info.getCurW(), transY + info.getCurH()));
        // 绘制缩放按钮
        float zoomIconLeft = transX + info.getCurW() - zoomIcon.getWidth() / 2;
        float zoomIconTop = transY - zoomIcon.getHeight() / 2;
        info.setZoomRectF(new RectF(zoomIconLeft, zoomIconTop, zoomIconLeft + zoomIcon.getWidth(), zoomIconTop + zoomIcon.getHeight()));
    }

    /**
     * Only the camera-mode touch branch reads and writes this.
     */
    private int touchState = TOUCH_NONE;
    /**
     * Becomes true on the first layout that changes size, after viewWidth, viewHeight and
     * playerRatio are valid.
     */
    private boolean ready = false;

    /**
     * Updates the size-dependent values only when the bounds changed, then runs any camera rebuild
     * that was waiting for them.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            viewWidth = getWidth();
            viewHeight = getHeight();
            playerRatio = getViewPlayerRatio();
            ready = true;
            refreshCameraSprites();
        }
    }

    /**
     * Always returns true so the view keeps receiving MOVE and UP events for the gesture. In mode
     * 0, a single-finger move drags the operated actor, and a release within touchSlop of the down
     * point selects the actor under the finger. In mode 1, touchState decides whether a move pans
     * or drags, whether two fingers pinch-zoom, and whether a release counts as a tap.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mode == 0) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    lastTouchX = event.getX();
                    lastTouchY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_CANCEL:
                    // Moves with more than one finger are ignored in actor mode.
                    if (event.getPointerCount() == 1) {
                        dragActors(event);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // A tap requires each axis separately to stay within touchSlop of the down
                    // point.
                    if (Math.abs(downX - event.getX()) <= touchSlop && Math.abs(downY - event.getY()) <= touchSlop) {
                        selectActorAt(event);
                    }
                    clearActorScalingStatus();
                    break;
            }
        } else {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    touchState = TOUCH_DOWN;
                    downX = event.getX();
                    downY = event.getY();
                    lastTouchX = event.getX();
                    lastTouchY = event.getY();
                    break;
                // 双指
                case MotionEvent.ACTION_POINTER_DOWN:
                    if (event.getPointerCount() == 2) {
                        touchState = TOUCH_MULTI;
                        // Captures the starting finger distance and the current camera scale, so
                        // zoomByPinch works with relative factors.
                        lastPinchDistance = getPinchDistance(event);
                        totalZoomRatio = getTotalRatioFromCameraInfos();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_CANCEL:
                    if (event.getPointerCount() == 1) {
                        // After a pinch the state is TOUCH_MULTI or TOUCH_UP, so the finger left
                        // on screen cannot pan or drag.
                        if (touchState == TOUCH_DOWN) {
                            dragCameras(event);
                        }
                    } else if (event.getPointerCount() == 2) {
                        double pinchDistance = getPinchDistance(event);
                        // An unchanged distance counts as shrinking, and zoomByPinch then only
                        // acts while the zoom is above MIN_ZOOM.
                        if (pinchDistance > lastPinchDistance) {
                            zoomDirection = 2;
                        } else {
                            zoomDirection = 3;
                        }
                        zoomByPinch(event, pinchDistance);
                    }
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // 双指摁下时，如何一指后放开，可以不处理
                    touchState = TOUCH_UP;
                    break;
                case MotionEvent.ACTION_UP:
                    // A release after a pinch finds TOUCH_UP here, so it neither selects nor
                    // clears scaling.
                    if (touchState == TOUCH_DOWN) {
                        touchState = TOUCH_ENDED;
                        if (Math.abs(downX - event.getX()) <= touchSlop && Math.abs(downY - event.getY()) <= touchSlop) {
                            selectCameraActorAt(event);
                        }
                        clearCameraScalingStatus();
                    }
                    break;
            }
        }
        return true;
    }

    /**
     * Returns the scale of the first background entry, or 1 when the list has none.
     */
    private float getTotalRatioFromCameraInfos() {
        for (CameraSpriteInfo info : cameraSprites) {
            if (info.getCameraBg() != null) {
                return info.getCameraScale();
            }
        }
        return 1;
    }


    /**
     * Mode 0 paints the background first and then the actors in list order, so later entries cover
     * earlier ones; selectActorAt scans from the end to match. Mode 1 also paints in list order,
     * so an actor that comes before the background entry in the list is covered by it.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mode == 0) {
            drawActorBackground(canvas);
            for (ActorSpriteInfo info : actorSprites) {
                switch (info.getStatus()) {
                    case STATUS_DEFAULT:
                        // The conversion runs once here, because scaleActorToView switches the
                        // status to STATUS_SELECTED.
                        scaleActorToView(info);
                        drawActor(canvas, info);
                        break;
                    case STATUS_SELECTED:
                        drawActor(canvas, info);
                        break;
                    case STATUS_DRAGGING:
                        drawDraggingActor(canvas, info);
                        break;
                    case STATUS_SCALING:
                        drawScalingActor(canvas, info);
                        break;
                    default:
                        if (info.getSourceBitmap() != null) {
                            canvas.drawBitmap(info.getSourceBitmap(), matrix, null);
                        }
                        break;
                }
            }
        } else {
            for (CameraSpriteInfo info : cameraSprites) {
                ActorSpriteInfo actorInfo = info.getActorSpriteInfo();
                // Camera actors already hold view coordinates from getCameraSpriteInfo, so DEFAULT
                // and SELECTED are drawn directly without conversion.
                switch (actorInfo.getStatus()) {
                    case STATUS_ENTER:
                    case STATUS_EXIT:
                    case STATUS_SHOT:
                        drawCameraBackground(canvas, info.getCameraScale(), info.getCameraMoveX(), info.getCameraMoveY());
                        break;
                    case STATUS_SELECTED:
                    case STATUS_DEFAULT:
                        drawActor(canvas, actorInfo);
                        break;
                    case STATUS_DRAGGING:
                        drawDraggingActor(canvas, actorInfo);
                        break;
                    case STATUS_SCALING:
                        drawScalingActor(canvas, actorInfo);
                        break;
                }
            }
        }
    }

    /**
     * Scans from the last entry down, so the topmost actor that contains the point becomes the
     * operated one. Every other actor is cleared, and all of them become STATUS_SELECTED. A tap on
     * empty space therefore deselects everything.
     */
    private void selectActorAt(MotionEvent event) {
        boolean operated = false;
        for (int i = actorSprites.size() - 1; i >= 0; i--) {
            ActorSpriteInfo info = actorSprites.get(i);
            if (!operated && info.getEdgeRectF().contains(event.getX(), event.getY())) {
                info.setOperate(true);
                info.setStatus(STATUS_SELECTED);
                operated = true;
            } else {
                info.setOperate(false);
                info.setStatus(STATUS_SELECTED);
            }
        }
        invalidate();
    }

    /**
     * Same topmost-first selection as selectActorAt, but entries with STATUS_SHOT are skipped
     * because they stand for the background.
     */
    private void selectCameraActorAt(MotionEvent event) {
        boolean operated = false;
        for (int i = cameraSprites.size() - 1; i >= 0; i--) {
            ActorSpriteInfo info = cameraSprites.get(i).getActorSpriteInfo();
            // Shot entries keep their status, which onDraw needs to keep drawing the background
            // for them.
            if (info.getStatus() != STATUS_SHOT) {
                if (!operated && info.getEdgeRectF().contains(event.getX(), event.getY())) {
                    info.setOperate(true);
                    info.setStatus(STATUS_SELECTED);
                    operated = true;
                } else {
                    info.setOperate(false);
                    info.setStatus(STATUS_SELECTED);
                }
            }
        }
        invalidate();
    }

    /**
     * Only the first scaling actor is reset; at most one actor is operated at a time, so one reset
     * is enough.
     */
    private void clearActorScalingStatus() {
        for (ActorSpriteInfo info : actorSprites) {
            if (info.getStatus() == STATUS_SCALING) {
                info.setStatus(STATUS_SELECTED);
                break;
            }
        }
    }

    private void clearCameraScalingStatus() {
        for (CameraSpriteInfo spriteInfo : cameraSprites) {
            ActorSpriteInfo info = spriteInfo.getActorSpriteInfo();
            if (info.getStatus() == STATUS_SCALING) {
                info.setStatus(STATUS_SELECTED);
                break;
            }
        }
    }

    /**
     * Deltas are truncated toward zero to whole pixels before they are applied.
     */
    private void dragActors(MotionEvent event) {
        int dx = (int) (event.getX() - lastTouchX);
        int dy = (int) (event.getY() - lastTouchY);
        lastTouchX = event.getX();
        lastTouchY = event.getY();
        for (ActorSpriteInfo info : actorSprites) {
            // Every actor gets the delta; dragOrScaleActor moves or resizes only the operated one
            // and sets the rest to STATUS_SELECTED.
            dragOrScaleActor(event, info, dx, dy, false);
        }
        invalidate();
    }

    /**
     * Pans the camera unless the current touch point lies inside some actor's frame or zoom icon,
     * or an actor is being scaled. In those cases the delta goes to the actors instead, without
     * clamping them to the view.
     */
    private void dragCameras(MotionEvent event) {
        int dx = (int) (event.getX() - lastTouchX);
        int dy = (int) (event.getY() - lastTouchY);
        lastTouchX = event.getX();
        lastTouchY = event.getY();

        // The hit test uses the point of this move event, not the down point.
        boolean canMoveCamera = true;
        // 触点不在任一素材上，且没有素材在缩放时，采用移动当前场景
        for (CameraSpriteInfo camera : cameraSprites) {
            if (camera.getCameraBg() == null) {
                if (camera.getActorSpriteInfo().getEdgeRectF().contains(event.getX(), event.getY())
                        || camera.getActorSpriteInfo().getZoomRectF().contains(event.getX(), event.getY())
                        || (camera.getActorSpriteInfo().getStatus() == STATUS_SCALING)) {
                    canMoveCamera = false;
                    break;
                }
            }
        }
        // A pan moves the background and every attached actor by the same clamped amount.
        if (canMoveCamera) {
            moveCameraView(dx, dy);
        } else {
            for (CameraSpriteInfo camera : cameraSprites) {
                ActorSpriteInfo info = camera.getActorSpriteInfo();
                dragOrScaleActor(event, info, dx, dy, true);
            }
        }
        invalidate();
    }

    /**
     * Pans the background entry. bgBeyondLeft and bgBeyondTop are how far the scaled background
     * reaches past the left and top of the view, kept within 0 to bgW-viewWidth and 0 to
     * bgH-viewHeight. A finger moving right (dx>0) lowers bgBeyondLeft. Example: bgBeyondLeft 10
     * and dx 25 give tempLeft -15, clamped to 0, so dx becomes 10 and cameraMoveX grows by 10. The
     * clamped dx and dy then shift the attached actors, so they stay fixed on the background.
     */
    private void moveCameraView(int dx, int dy) {
        for (CameraSpriteInfo camera : cameraSprites) {
            if (camera.getCameraBg() != null) {
                int maxLeft = camera.getBgW() - viewWidth;
                int maxTop = camera.getBgH() - viewHeight;
                // If the background already rests on an edge in the direction of either axis, the
                // whole move is dropped, so the other axis does not move either.
                if (camera.getBgBeyondLeft() == 0 && dx > 0 || camera.getBgBeyondLeft() == maxLeft && dx < 0 || camera.getBgBeyondTop() == 0 && dy > 0 || camera.getBgBeyondTop() == maxTop && dy < 0) {
                    return;
                }
                // dx is rewritten to the distance actually applied, and the actor loop below uses
                // that value.
                int tempLeft = camera.getBgBeyondLeft() - dx;
                if (tempLeft < 0) {
                    tempLeft = 0;
                    dx = camera.getBgBeyondLeft() - tempLeft;
                } else if (tempLeft > maxLeft) {
                    tempLeft = maxLeft;
                    dx = camera.getBgBeyondLeft() - tempLeft;
                }
                // cameraMoveX grows with dx, while cameraMoveY below shrinks with dy. This matches
                // drawCameraBackground, where a positive X move shifts the image right and a
                // positive Y move shifts it up.
                int moveX = camera.getCameraMoveX() + dx;
                // bgBeyondLeft 范围， byondWidth - viewWidth
                camera.setBgBeyondLeft(tempLeft);
                camera.setCameraMoveX(moveX);

                int tempTop = camera.getBgBeyondTop() - dy;
                if (tempTop < 0) {
                    tempTop = 0;
                    dy = camera.getBgBeyondTop() - tempTop;
                } else if (tempTop > maxTop) {
                    tempTop = maxTop;
                    dy = camera.getBgBeyondTop() - tempTop;
                }
                int moveY = camera.getCameraMoveY() - dy;
                // bgBeyondTop 范围， byondHeight - viewHeight
                camera.setBgBeyondTop(tempTop);
                camera.setCameraMoveY(moveY);
            }
        }
        // toBgLeft and toBgTop stay as they are, because an actor that moves with the background
        // keeps its offset from it.
        for (CameraSpriteInfo camera : cameraSprites) {
            if (camera.getCameraBg() == null) {
                ActorSpriteInfo info = camera.getActorSpriteInfo();
                info.setTransX(info.getTransX() + dx);
                info.setTransY(info.getTransY() + dy);
                info.setEdgeRectF(new RectF(info.getTransX(), info.getTransY(), info.getTransX() + info.getCurW(), info.getTransY() + info.getCurH()));
                // 绘制缩放按钮
                float zoomIconLeft = info.getTransX() + info.getCurW() - zoomIcon.getWidth() / 2;
                float zoomIconTop = info.getTransY() - zoomIcon.getHeight() / 2;
                info.setZoomRectF(new RectF(zoomIconLeft, zoomIconTop, zoomIconLeft + zoomIcon.getWidth(), zoomIconTop + zoomIcon.getHeight()));
            }
        }
    }

    /**
     * Each step multiplies the camera zoom by the ratio of the new finger distance to the last
     * one, clamped to MIN_ZOOM and MAX_ZOOM. Background size and camera moves scale by the same
     * factor, so the background point at the view centre stays there. Example: zoom 2, last
     * distance 200 and new distance 300 give a factor of 1.5 and a new zoom of 3.0, and moveX 40
     * becomes 60. Attached actors are then rescaled by the final factor and placed again against
     * the background.
     */
    private void zoomByPinch(MotionEvent event, double pinchDistance) {
        // At a limit, a pinch in that direction does nothing, and lastPinchDistance keeps the
        // value from the last applied step.
        if (zoomDirection == 2 && totalZoomRatio < MAX_ZOOM || zoomDirection == 3 && totalZoomRatio > MIN_ZOOM) {
            zoomDeltaRatio = (float) (pinchDistance / lastPinchDistance);
            float newTotalZoom = totalZoomRatio * zoomDeltaRatio;
            // The factor is recomputed so that zoom times factor lands exactly on the bound, e.g.
            // zoom 25 with factor 1.4 becomes factor 1.2 and zoom 30.
            if (newTotalZoom > MAX_ZOOM) {
                zoomDeltaRatio = MAX_ZOOM / totalZoomRatio;
                newTotalZoom = MAX_ZOOM;
            } else if (newTotalZoom < MIN_ZOOM) {
                zoomDeltaRatio = MIN_ZOOM / totalZoomRatio;
                newTotalZoom = MIN_ZOOM;
            }
            for (CameraSpriteInfo camera : cameraSprites) {
                if (camera.getCameraBg() != null) {
                    camera.setCameraScale(newTotalZoom);
                    int bgW = (int) (camera.getCameraBg().getWidth() * newTotalZoom);
                    int bgH = (int) (camera.getCameraBg().getHeight() * newTotalZoom);
                    camera.setBgW(bgW);
                    camera.setBgH(bgH);
                    int oldMoveX = camera.getCameraMoveX();
                    int oldMoveY = camera.getCameraMoveY();
                    // Scaling the offsets from the centre by the same factor keeps the view
                    // centred on the same background point.
                    int moveX = (int) (oldMoveX * zoomDeltaRatio);
                    int moveY = (int) (oldMoveY * zoomDeltaRatio);
                    camera.setCameraMoveX(moveX);
                    camera.setCameraMoveY(moveY);
                    // 根据偏移输出bgBeyond
                    int bgBeyondLeft = getCameraLeftOffset(bgW, moveX);
                    int bgBeyondTop = getCameraTopOffset(bgH, moveY);
                    boolean needRefresh = false;
                    // When shrinking, a background that no longer covers the view is pulled back.
                    // calcMinZoomX or calcMinZoomY returns the factor that makes the overrunning
                    // edge touch the view exactly, and the scale is applied again with that
                    // factor. If both axes overrun, the Y factor, computed last, is the one used.
                    if (zoomDirection == 3) { // 在缩小状态下，再检查是否越边了，时刻保持四周不越边
                        if (bgBeyondLeft < 0) {
                            needRefresh = true;
                            bgBeyondLeft = 0;
                            zoomDeltaRatio = calcMinZoomX(camera.getCameraBg().getWidth(), oldMoveX, totalZoomRatio, bgBeyondLeft);
                        } else if (bgBeyondLeft > bgW - viewWidth) {
                            needRefresh = true;
                            bgBeyondLeft = bgW - viewWidth;
                            zoomDeltaRatio = calcMinZoomX(camera.getCameraBg().getWidth(), oldMoveX, totalZoomRatio, bgBeyondLeft);
                        }
                        if (bgBeyondTop < 0) {
                            needRefresh = true;
                            bgBeyondTop = 0;
                            zoomDeltaRatio = calcMinZoomY(camera.getCameraBg().getHeight(), oldMoveY, totalZoomRatio, bgBeyondTop);
                        } else if (bgBeyondTop > bgH - viewHeight) {
                            needRefresh = true;
                            bgBeyondTop = bgH - viewHeight;
                            zoomDeltaRatio = calcMinZoomY(camera.getCameraBg().getHeight(), oldMoveY, totalZoomRatio, bgBeyondTop);
                        }
                    }
                    if (needRefresh) {
                        // totalZoomRatio advances here or in the else branch, so the next step
                        // starts from the zoom actually applied.
                        totalZoomRatio = totalZoomRatio * zoomDeltaRatio;
                        camera.setCameraScale(totalZoomRatio);
                        bgW = (int) (camera.getCameraBg().getWidth() * totalZoomRatio);
                        bgH = (int) (camera.getCameraBg().getHeight() * totalZoomRatio);
                        camera.setBgW(bgW);
                        camera.setBgH(bgH);
                        moveX = (int) (oldMoveX * zoomDeltaRatio);
                        moveY = (int) (oldMoveY * zoomDeltaRatio);
                        camera.setCameraMoveX(moveX);
                        camera.setCameraMoveY(moveY);
                        // 根据偏移输出bgBeyond
                        bgBeyondLeft = getCameraLeftOffset(bgW, moveX);
                        bgBeyondTop = getCameraTopOffset(bgH, moveY);
                    } else {
                        totalZoomRatio = newTotalZoom;
                    }
                    camera.setBgBeyondLeft(bgBeyondLeft);
                    camera.setBgBeyondTop(bgBeyondTop);
                }
            }
            // Uses zoomDeltaRatio after any correction, so actors scale by the same factor as the
            // background.
            for (CameraSpriteInfo camera : cameraSprites) {
                if (camera.getCameraBg() == null) {
                    ActorSpriteInfo info = camera.getActorSpriteInfo();
                    // Width and height come from the source bitmap times the new scale rather than
                    // from the previous size, so rounding does not build up across steps.
                    float actorRatio = info.getScale() * zoomDeltaRatio;
                    int curW = (int) (info.getSourceBitmap().getWidth() * actorRatio);
                    int curH = (int) (info.getSourceBitmap().getHeight() * actorRatio);
                    info.setCurW(curW);
                    info.setCurH(curH);
                    info.setScale(actorRatio);

                    // The offset from the background's top-left scales with the background,
                    // keeping the actor on the same background spot.
                    float toBgLeft = info.getToBgLeft() * zoomDeltaRatio;
                    float toBgTop = info.getToBgTop() * zoomDeltaRatio;
                    info.setToBgLeft(toBgLeft);
                    info.setToBgTop(toBgTop);
                    // 计算角色位置
                    CameraSpriteInfo camera2 = findCameraBackground(cameraSprites);
                    // The view position is the offset from the background minus how far the
                    // background reaches past the view's top-left.
                    int transX = getBgOffsetX(info.getToBgLeft(), camera2.getBgBeyondLeft());
                    int transY = getBgOffsetY(info.getToBgTop(), camera2.getBgBeyondTop());
                    info.setTransX(transX);
                    info.setTransY(transY);
                    // 绘制边框
                    info.setEdgeRectF(new RectF(transX, transY, transX + curW, transY + curH));
                    // 绘制缩放按钮
                    float zoomIconLeft = transX + info.getCurW() - zoomIcon.getWidth() / 2;
                    float zoomIconTop = transY - zoomIcon.getHeight() / 2;
                    info.setZoomRectF(new RectF(zoomIconLeft, zoomIconTop, zoomIconLeft + zoomIcon.getWidth(), zoomIconTop + zoomIcon.getHeight()));
                }
            }
            invalidate();
            // Reached only when a step was applied.
            lastPinchDistance = pinchDistance;
        }
    }

    /**
     * 根据触点坐标计算当前選中
     */
    private void dragOrScaleActor(MotionEvent event, ActorSpriteInfo info, int dx, int dy, boolean updateActorInfo) {
        // 是否有操作
        if (info.isOperate()) {
            // Only the operated actor changes. A touch outside its zoom icon drags it, unless it
            // is already scaling, in which case the scaling branch keeps running even after the
            // finger leaves the icon. Actors that are not operated are reset to STATUS_SELECTED
            // unless they are background shots.
            if (!info.getZoomRectF().contains(event.getX(), event.getY()) && info.getStatus() != STATUS_SCALING) {
                // 判断是否在移动图, 触点是当前选择的移动图中的非缩放按钮，
                // 可以进行移动
                info.setStatus(STATUS_DRAGGING);
                // New top-left corner before clamping.
                int tempTransX = info.getTransX() + dx;
                int tempTransY = info.getTransY() + dy;
                // Actor mode keeps the actor inside the view, with room for half the icon on the
                // right and the top so the handle stays visible. Camera drags pass true and skip
                // this, so actors can move past the edges.
                if (!updateActorInfo) {
                    if (tempTransX < 0) {
                        tempTransX = 0;
                    } else if (tempTransX > viewWidth - info.getCurW() - zoomIcon.getWidth() / 2) {
                        tempTransX = viewWidth - info.getCurW() - zoomIcon.getWidth() / 2;
                    }
                    if (tempTransY < zoomIcon.getHeight() / 2) {
                        tempTransY = zoomIcon.getHeight() / 2;
                    } else if (tempTransY > viewHeight - info.getCurH()) {
                        tempTransY = viewHeight - info.getCurH();
                    }
                }
                info.setTransX(tempTransX);
                info.setTransY(tempTransY);
                // The offset from the background follows the raw delta; camera mode uses it to
                // place the actor again after pans and zooms.
                info.setToBgLeft(info.getToBgLeft() + dx);
                info.setToBgTop(info.getToBgTop() + dy);
                info.setEdgeRectF(new RectF(tempTransX, tempTransY, tempTransX + info.getCurW(), tempTransY + info.getCurH()));
                // 绘制缩放按钮
                float zoomIconLeft = tempTransX + info.getCurW() - zoomIcon.getWidth() / 2;
                float zoomIconTop = tempTransY - zoomIcon.getHeight() / 2;
                info.setZoomRectF(new RectF(zoomIconLeft, zoomIconTop, zoomIconLeft + zoomIcon.getWidth(), zoomIconTop + zoomIcon.getHeight()));
            } else {
                // 触点是当前选择的移动图中的缩放按钮，可以进行缩放
                if (dx < 0 && dy < 0 || dx > 0 && dy > 0) {
                    // 只接受, x<0 && y>0 缩短,
                    // x>0 && y<0 拉长的情况
                    return;
                }
                // A move on only one axis is ignored as well, so scaling needs a diagonal move.
                // Up-right grows the actor and down-left shrinks it.
                if (dx == 0 || dy == 0) {
                    return;
                }
                // Stays set until ACTION_UP clears it, which routes further moves here.
                info.setStatus(STATUS_SCALING);

                // The signed move length is added to the frame's diagonal. Example: size 300x400
                // gives a diagonal of 500, and a move of dx 6, dy -8 gives length 10 and ratio
                // 510/500 = 1.02, so the actor grows about 2%.
                int len = (int) Math.sqrt(dx * dx + dy * dy);
                int lenFlag = -1;
                if (dx < 0 && dy > 0) {
                    lenFlag = -1;
                } else {
                    lenFlag = 1;
                }
                len = len * lenFlag;
                // 算三角形的斜边的比例
                int hypotenuse = (int) Math.sqrt(info.getCurW() * info.getCurW() + info.getCurH() * info.getCurH());
                float ratio = 1.0f * (len + hypotenuse) / hypotenuse;
                float tempScale = info.getScale() * ratio;
                int tempCurW = (int) (info.getCurW() * ratio);
                int tempCurH = (int) (info.getCurH() * ratio);
                // Growth is limited so the right edge plus half the icon stays within the view, or
                // else so the rising top stays at least half an icon height below the view's top.
                // These limits apply in both modes.
                if (info.getTransX() + tempCurW + zoomIcon.getWidth() / 2 > viewWidth) {
                    // 缩放时，不超过右边
                    ratio = 1.0f * (viewWidth - info.getTransX() - zoomIcon.getWidth() / 2) / info.getCurW();
                    tempScale = info.getScale() * ratio;
                } else if (info.getTransY() - (tempCurH - info.getCurH()) < zoomIcon.getHeight() / 2) {
                    // 朝上拉长，不超过上边框
                    ratio = 1.0f * (info.getTransY() - zoomIcon.getHeight() / 2 + info.getCurH()) / info.getCurH();
                    tempScale = info.getScale() * ratio;
                }
                // The size is recomputed from the source bitmap and the clamped scale, so it stays
                // consistent with scale.
                tempCurW = (int) (info.getSourceBitmap().getWidth() * tempScale);
                tempCurH = (int) (info.getSourceBitmap().getHeight() * tempScale);
                info.setScale(tempScale);

                // The bottom-left corner stays fixed: the top moves up by the height gained and
                // transX is unchanged.
                int heightDiff = tempCurH - info.getCurH();

                int transX = info.getTransX();
                int transY = info.getTransY() - heightDiff;

                info.setTransY(transY);
                // 更新toBgTop，向上平移加多少， toBgTop就减少多少
                info.setToBgTop(info.getToBgTop() - heightDiff);

                info.setCurW(tempCurW);
                info.setCurH(tempCurH);
                info.setEdgeRectF(new RectF(transX, transY, transX + info.getCurW(), transY + info.getCurH()));
                // 绘制缩放按钮
                float zoomIconLeft = transX + info.getCurW() - zoomIcon.getWidth() / 2;
                float zoomIconTop = transY - zoomIcon.getHeight() / 2;
                info.setZoomRectF(new RectF(zoomIconLeft, zoomIconTop, zoomIconLeft + zoomIcon.getWidth(), zoomIconTop + zoomIcon.getHeight()));
            }
        } else {
            // Shot entries keep STATUS_SHOT so they keep drawing the background.
            if (info.getStatus() != STATUS_SHOT)
                info.setStatus(STATUS_SELECTED);
        }
    }

    /**
     * Background drawn in actor mode; null or empty means no background is drawn.
     */
    private String actorBgPath;

    /**
     * Decodes the file on every draw, scales it by playerRatio and centres it, cropping equally
     * from both sides. Example: a 960x540 image at ratio 2 in a 1920x1000 view becomes 1920x1080
     * and is shifted up 40 pixels.
     */
    private void drawActorBackground(Canvas canvas) {
        if (actorBgPath == null || actorBgPath.isEmpty()) {
            return;
        }
        Bitmap bmp = BitmapFactory.decodeFile(actorBgPath);
        int bitmapWidth = (int) (bmp.getWidth() * playerRatio);
        int bitmapHeight = (int) (bmp.getHeight() * playerRatio);
        int bitmapLeftOffset = (bitmapWidth - viewWidth) / 2;
        int bitmapTopOffset = (bitmapHeight - viewHeight) / 2;
        matrix.reset();
        matrix.postScale(playerRatio, playerRatio);
        matrix.postTranslate(-bitmapLeftOffset, -bitmapTopOffset);
        canvas.drawBitmap(BitmapFactory.decodeFile(actorBgPath), matrix, null);
    }

    /**
     * Draws only the operated actor, so other actors that are in this status are not painted.
     */
    private void drawScalingActor(Canvas canvas, ActorSpriteInfo info) {
        if (!info.isOperate()) {
            return;
        }
        // 绘制选择出来的照片
        matrix.reset();
        matrix.postScale(info.getScale(), info.getScale());
        matrix.postTranslate(info.getTransX(), info.getTransY());
        canvas.drawBitmap(info.getSourceBitmap(), matrix, null);
        // 绘制边框
        drawBorder(canvas, info.getEdgeRectF());
        drawZoomIcon(canvas, info.getZoomRectF());
    }

    /**
     * Same drawing as for scaling: only the operated actor is painted, with its border and handle.
     */
    private void drawDraggingActor(Canvas canvas, ActorSpriteInfo info) {
        if (!info.isOperate()) {
            return;
        }
        // 绘制选择出来的照片
        matrix.reset();
        matrix.postScale(info.getScale(), info.getScale());
        matrix.postTranslate(info.getTransX(), info.getTransY());
        canvas.drawBitmap(info.getSourceBitmap(), matrix, null);
        // 绘制边框
        drawBorder(canvas, info.getEdgeRectF());
        drawZoomIcon(canvas, info.getZoomRectF());
    }

    /**
     * The shared matrix is reset first, so no earlier transform carries over. Border and handle
     * appear only on the operated actor.
     */
    private void drawActor(Canvas canvas, ActorSpriteInfo info) {
        if (info == null) {
            return;
        }
        matrix.reset();
        matrix.postScale(info.getScale(), info.getScale());
        matrix.postTranslate(info.getTransX(), info.getTransY());
        canvas.drawBitmap(info.getSourceBitmap(), matrix, null);
        if (info.isOperate()) {
            // 绘制边框
            drawBorder(canvas, info.getEdgeRectF());
            drawZoomIcon(canvas, info.getZoomRectF());
        }
    }

    /**
     * Same centred cover as the actor background, shifted by the camera moves: a positive
     * cameraMoveX moves the image right and a positive cameraMoveY moves it up. The bitmap comes
     * from cameraSourcePath, not from the entry's own bitmap field.
     */
    private void drawCameraBackground(Canvas canvas, float cameraScale, int cameraMoveX, int cameraMoveY) {
        // 绘制CameraBg
        Bitmap bmp = BitmapFactory.decodeFile(cameraSourcePath);
        int bitmapWidth = (int) (bmp.getWidth() * cameraScale);
        int bitmapHeight = (int) (bmp.getHeight() * cameraScale);
        // This offset is how far the scaled image reaches past the view's left edge; it is drawn
        // at minus the offset.
        int bitmapLeftOffset = (bitmapWidth - viewWidth) / 2 - cameraMoveX;
        int bitmapTopOffset = (bitmapHeight - viewHeight) / 2 + cameraMoveY;
        matrix.reset();
        matrix.postScale(cameraScale, cameraScale);
        matrix.postTranslate(-bitmapLeftOffset, -bitmapTopOffset);
        canvas.drawBitmap(BitmapFactory.decodeFile(cameraSourcePath), matrix, null);
    }

    private void drawBorder(Canvas canvas, RectF zoomRect) {
        //创建画笔
        if (borderPaint == null) {
            // The paint is built on the first border draw and reused afterwards.
            borderPaint = new Paint();
            borderPaint.setAntiAlias(true); //指定是否使用抗锯齿功能
            borderPaint.setStyle(Paint.Style.STROKE);//绘图样式，对于设置文字和几何图形都有效
            borderPaint.setStrokeWidth(borderStrokeWidth);  //设置画笔粗细
            borderPaint.setColor(getContext().getResources().getColor(R.color.dx_tab_indicator));
        }
        canvas.drawRect(zoomRect, borderPaint);
    }

    private void drawZoomIcon(Canvas canvas, RectF zoomRect) {
        canvas.drawBitmap(zoomIcon, zoomRect.left, zoomRect.top, null);
    }

    /**
     * Uses pointer indices 0 and 1, so callers must ensure at least two pointers are down.
     */
    private double getPinchDistance(MotionEvent event) {
        float x = Math.abs(event.getX(0) - event.getX(1));
        float y = Math.abs(event.getY(0) - event.getY(1));
        double distance = Math.sqrt(x * x + y * y);
        return distance;
    }

    /**
     * Locate x is the horizontal centre, so the left edge lies half a width before it.
     */
    private int getTransXFromLocate(int width, int x) {
        return x - width / 2;
    }

    /**
     * Locate y is the vertical centre counted up from the bottom. Example: view height 1080, y 200
     * and height 100 give a top of 830.
     */
    private int getBottomTransY(int height, int y) {
        return viewHeight - y - height / 2;
    }

    /**
     * The same formula maps a top back to a bottom-up centre, because it is its own inverse:
     * 1080-830-50 = 200.
     */
    private int getLocateY(int height, int y) {
        return viewHeight - y - height / 2;
    }

    /**
     * Takes the larger of the two ratios so that 960 by 540 content covers the view, with the
     * overflow cropped equally by the background drawing. Example: a 1080x1080 view gives
     * max(1.125, 2.0) = 2.0.
     */
    private float getViewPlayerRatio() {
        float ratioW = viewWidth * 1.0f / 960.0f;
        float ratioH = viewHeight * 1.0f / 540.0f;
        return ratioW > ratioH ? ratioW : ratioH;
    }

    /**
     * 重置演员位置信息
     */
    public HashMap<Integer, List<ActorSpriteInfo>> getActorSpriteInfoMap() {
        // Saves the group on screen, then converts every cached actor in place from view pixels
        // back to the 960 by 540 space and sets it to STATUS_DEFAULT and not operated. If a group
        // is shown again, scaleActorToView converts it forward once more. The internal map is
        // returned, not a copy.
        if (currentActorId != -1) {
            if (!actorSpriteCache.containsKey(currentActorId)) {
                List<ActorSpriteInfo> currentList = new ArrayList<>(actorSprites);
                actorSpriteCache.put(currentActorId, currentList);
            }
        }
        for (Map.Entry<Integer, List<ActorSpriteInfo>> entry : actorSpriteCache.entrySet()) {
            List<ActorSpriteInfo> actorsList = entry.getValue();
            for (ActorSpriteInfo info : actorsList) {
                info.setStatus(STATUS_DEFAULT);
                info.setOperate(false);
                // Centre x from the left edge. Example: transX 500, width 200 and ratio 2 give
                // (500+100)/2 = 300.
                int locateX = (int) ((info.getTransX() + info.getCurW() / 2) / playerRatio);
                int locateY = (int) (getLocateY(info.getCurH(), info.getTransY()) / playerRatio);
                info.setLocate(new Sprite.Locate(locateX, locateY));
                info.setScale(info.getScale() / playerRatio);
                info.setCurW((int) (info.getCurW() / playerRatio));
                info.setCurH((int) (info.getCurH() / playerRatio));
            }

        }
        return actorSpriteCache;
    }

    /**
     * Builds a new export map with the same keys as the camera cache after saving the group on
     * screen. Each list holds the background entries first, then the actors, all in 960 by 540
     * units. Actor entries also get the background's converted scale and moves written onto them.
     */
    public HashMap<String, List<CameraSpriteInfoTemp>> getCameraSpriteInfoMap() {
        if (currentCameraKey != null && !cameraSpriteCache.containsKey(currentCameraKey)) {
            List<CameraSpriteInfo> currentList = new ArrayList<>(cameraSprites);
            cameraSpriteCache.put(currentCameraKey, currentList);
        }
        // 先取原始素材
        HashMap<String, List<CameraSpriteInfoTemp>> cameraInfoMap = new HashMap<>();
        // A key without a background entry keeps scale 1 and zero moves and sizes for its actors.
        for (Map.Entry<String, List<CameraSpriteInfo>> entry : cameraSpriteCache.entrySet()) {
            List<CameraSpriteInfo> value = entry.getValue();
            List<CameraSpriteInfoTemp> tmps = new ArrayList<>();
            float cameraScale = 1;
            int cameraMoveX = 0;
            int cameraMoveY = 0;
            int cameraBgWidth = 0;
            int cameraBgHeight = 0;
            for (CameraSpriteInfo info : value) {
                if (info.getCameraBg() != null) {
                    // Example: a view-space camera scale of 2.4 with playerRatio 2 exports as 1.2.
                    cameraScale = info.getCameraScale() / playerRatio;
                    cameraBgWidth = (int) (info.getBgW() / playerRatio);
                    cameraBgHeight = (int) (info.getBgH() / playerRatio);
                    cameraMoveX = (int) (info.getCameraMoveX() / playerRatio);
                    cameraMoveY = (int) (info.getCameraMoveY() / playerRatio);
                    tmps.add(new CameraSpriteInfoTemp(info.getSpriteId(), cameraScale, cameraMoveX, cameraMoveY, true, null));
                }
            }
            // Actors are handled after the background loop because they need the background values
            // it found.
            for (CameraSpriteInfo info : value) {
                if (info.getCameraBg() == null) {
                    info.setCameraScale(cameraScale);
                    info.setCameraMoveX(cameraMoveX);
                    info.setCameraMoveY(cameraMoveY);

                    ActorSpriteInfo actorInfo = info.getActorSpriteInfo();
                    actorInfo.setStatus(STATUS_DEFAULT);
                    actorInfo.setOperate(false);
                    int curW = (int) (actorInfo.getCurW() / playerRatio);
                    int curH = (int) (actorInfo.getCurH() / playerRatio);
                    float toBgLeft = actorInfo.getToBgLeft() / playerRatio;
                    float toBgTop = actorInfo.getToBgTop() / playerRatio;

                    String roleResId = actorInfo.getRoleResId();
                    float scale = actorInfo.getScale() / playerRatio;
                    // 算locate
                    int locateX = (int) ((int) (toBgLeft / cameraScale) - (int) ((cameraBgWidth / cameraScale - 960.0f) / 2.0f) + curW / cameraScale / 2.0f);
                    int locateY = (int) (540.0f - ((int) (toBgTop / cameraScale) - (int) ((cameraBgHeight / cameraScale - 540.0f) / 2.0f) + curH / cameraScale / 2.0f));
                    Sprite.Locate locate = new Sprite.Locate(locateX, locateY);
                    ActorSpriteInfoTemp tmp = new ActorSpriteInfoTemp(roleResId, scale, locate);
                    tmps.add(new CameraSpriteInfoTemp(info.getSpriteId(), cameraScale, cameraMoveX, cameraMoveY, false, tmp));
                }
            }
            cameraInfoMap.put(entry.getKey(), tmps);
        }
        return cameraInfoMap;
    }

    /**
     * Resets both caches and both current keys; actorSprites, cameraSprites and actorBgPaths keep
     * their contents.
     */
    public void clearAll() {
        currentActorId = -1;
        actorSpriteCache.clear();
        currentCameraKey = null;
        cameraSpriteCache.clear();
    }

    private List<CameraSpriteInfo> getCameraSpriteInfo() {
        // 获取场景开始时间和结束时间
        Integer[] ints = ProductHelper.INSTANCE.findSceneTimeSpan(sceneDuration, sprites);
        // Builds the camera-mode entries for sprites that start within the scene span [start, end)
        // and have a supported type. Type 7 sprites become background entries and the others
        // become actor entries, one per distinct role resource. After that, each shot's scale is
        // applied to every actor, and each actor is placed against the first background entry.
        int sceneStartTime = ints[0];
        int sceneEndTime = ints[1];
        Map<String, String> roleBgPresent = new HashMap<>();
        List<CameraSpriteInfo> cameraInfos = new ArrayList<>();
        // Decoded once here and shared by every background entry built below.
        Bitmap cameraBg = BitmapFactory.decodeFile(cameraSourcePath);
        int shotCount = 0;
        for (Sprite sprite : sprites) {
            // The start is inclusive and the end exclusive, so a sprite that starts exactly at the
            // scene end belongs to the next scene.
            if (sprite.getStart_time() >= sceneStartTime && sprite.getStart_time() < sceneEndTime && isSupportedType(sprite.getType())) {
                // Type 7 sprites are cast to NewShotSprite; their scale and target position are
                // multiplied by playerRatio into view pixels.
                if (sprite.getType() == 7) {
                    shotCount++;
                    NewShotSprite shotSprite = (NewShotSprite) sprite;
                    // This also overwrites the field, so after the loop it holds the scale of the
                    // last shot processed.
                    totalZoomRatio = shotSprite.getDetail().getScale() * playerRatio;
                    int moveToX = (int) (shotSprite.getDetail().getMoveTo_x() * playerRatio);
                    int moveToY = (int) (shotSprite.getDetail().getMoveTo_y() * playerRatio);
                    // 根据看的比例
                    int bgW = (int) (cameraBg.getWidth() * totalZoomRatio);
                    int bgH = (int) (cameraBg.getHeight() * totalZoomRatio);
                    // 根据偏移输出bgBeyond
                    int bgBeyondLeft = getCameraLeftOffset(bgW, moveToX);
                    int bgBeyondTop = getCameraTopOffset(bgH, moveToY);
                    // A shot entry gets an ActorSpriteInfo with STATUS_SHOT and zero size, which
                    // makes onDraw draw the background for it.
                    ActorSpriteInfo actorSpriteInfo = new ActorSpriteInfo("", null, STATUS_SHOT, 0, 0, 0, 0, 0, false, null, null,
                            null, 0, 0, 0, 0);
                    CameraSpriteInfo cameraSpriteInfo = new CameraSpriteInfo(sprite.getId(), totalZoomRatio, moveToX, moveToY, cameraBg,
                            bgW, bgH, bgBeyondLeft, bgBeyondTop, cameraSourcePath,
                            actorSpriteInfo);
                    cameraInfos.add(cameraSpriteInfo);
                    continue;
                }
                float scale = 1f;
                Sprite.Locate locate = null;
                // Sprites that are not GifSprite are cast to NewFrameSprite, so types 3 and 9 must
                // be one of these two classes.
                if (sprite instanceof GifSprite) {
                    scale = ((GifSprite) sprite).getDetail().getScale() * playerRatio;
                    locate = ((GifSprite) sprite).getDetail().getLocate();
                } else {
                    scale = ((NewFrameSprite) sprite).getDetail().getScale() * playerRatio;
                    locate = ((NewFrameSprite) sprite).getDetail().getLocate();
                }
                //算局部
                int locate_x = locate.get("pos_x");
                int locate_y = locate.get("pos_y");
                Sprite.Locate realLocate = new Sprite.Locate((int) (locate_x * playerRatio), (int) (locate_y * playerRatio));

                Bitmap actorBmp;
                // A directory source is read through the first entry listFiles returns; the
                // platform does not fix that order.
                File file = new File(sprite.getSource());
                if (file.isDirectory()) {
                    File[] files = file.listFiles();
                    // An empty frame directory skips only this sprite, so later sprites in the
                    // scene are still read.
                    if (files.length <= 0)
                        continue;
                    actorBmp = BitmapFactory.decodeFile(files[0].getAbsolutePath());
                } else
                    actorBmp = BitmapFactory.decodeFile(sprite.getSource());
                // 算局部状态
                int curW = (int) (actorBmp.getWidth() * scale);
                // Size from the bitmap and the scale already multiplied by playerRatio; position
                // from the bottom-up centre, as in actor mode.
                int curH = (int) (actorBmp.getHeight() * scale);
                int pos_x = realLocate.get("pos_x");
                int pos_y = realLocate.get("pos_y");
                float transX = getTransXFromLocate(curW, pos_x);
                float transY = getBottomTransY(curH, pos_y);
                // 算全局位置，忽略transX虽有的，对cameraBg的左边移出部分
                int bgWidthOffset = (int) (cameraBg.getWidth() * playerRatio);
                // Offset from the background's top-left at base scale: half the background's
                // overflow past the view plus the on-screen position, matching the centred draw.
                int bgHeightOffset = (int) (cameraBg.getHeight() * playerRatio);
                int toBgLeft = (int) ((bgWidthOffset - viewWidth) / 2 + transX);
                int toBgTop = (int) ((bgHeightOffset - viewHeight) / 2 + transY);
                //素材的原始资源
                String roleBgSource = ProductHelper.INSTANCE.matchRoleResource(sprite.getSource(), resourceMap);
                ActorSpriteInfo actorSpriteInfo = new ActorSpriteInfo(roleBgSource, actorBmp, STATUS_DEFAULT, curW, curH, scale, (int) transX, (int) transY, false,
                        realLocate, null, null,
                        (int)transX, (int)transY, toBgLeft, toBgTop);
                CameraSpriteInfo cameraSpriteInfo = new CameraSpriteInfo(sprite.getId(), 1f, 0, 0, null, 0, 0, 0, 0, null,
                        actorSpriteInfo);
                // 根据roleBgSourc去重
                if (!roleBgSource.isEmpty() && !roleBgPresent.containsKey(roleBgSource)) {
                    // Only the first sprite for each non-empty role resource is kept; sprites
                    // whose role resource is empty are dropped.
                    roleBgPresent.put(roleBgSource, sprite.getSource());
                    cameraInfos.add(cameraSpriteInfo);
                }
            }
        }
        // 当有多个特写, 取消原始景比例
        if (shotCount >= 2) {
            // Exact float equality is used, so only shot entries whose scale equals playerRatio
            // exactly are removed.
            Iterator<CameraSpriteInfo> iterator = cameraInfos.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().getCameraScale() == 1f * playerRatio)
                    iterator.remove();
            }
        }
        // Each shot in the span multiplies every actor's scale, size and background offset by the
        // shot's scale. Example: scale 1.5 turns width 200 into 300. With several shots, the
        // factors multiply together.
        for (Sprite sprite : sprites) {
            if (sprite.getStart_time() >= sceneStartTime && (sprite.getStart_time() < sceneEndTime && sprite.getType() == 7)) {
                NewShotSprite shotSprite = (NewShotSprite) sprite;
                for (CameraSpriteInfo cameraSpriteInfo : cameraInfos) {
                    if (cameraSpriteInfo.getCameraBg() == null) {
                        NewShotSprite.Detail detail = shotSprite.getDetail();
                        ActorSpriteInfo info = cameraSpriteInfo.getActorSpriteInfo();
                        int curW = info.getCurW();
                        int curH = info.getCurH();
                        int tempCurW = (int) (curW * detail.getScale());
                        int tempCurH = (int) (curH * detail.getScale());
                        info.setScale(info.getScale() * detail.getScale());
                        info.setCurW(tempCurW);
                        info.setCurH(tempCurH);
                        info.setToBgLeft(info.getToBgLeft() * detail.getScale());
                        info.setToBgTop(info.getToBgTop() * detail.getScale());
                    }
                }
            }
        }

        // The view position is the background offset minus the background's overflow. Example:
        // toBgLeft 600 and bgBeyondLeft 150 give transX 450.
        for (CameraSpriteInfo cameraSpriteInfo : cameraInfos) {
            if (cameraSpriteInfo.getCameraBg() == null) {
                CameraSpriteInfo cameraSpriteInfo2 = findCameraBackground(cameraInfos);
                ActorSpriteInfo info = cameraSpriteInfo.getActorSpriteInfo();
                int bgOffsetX = getBgOffsetX(info.getToBgLeft(), cameraSpriteInfo2.getBgBeyondLeft());
                int bgOffsetY = getBgOffsetY(info.getToBgTop(), cameraSpriteInfo2.getBgBeyondTop());
                info.setTransX(bgOffsetX);
                info.setTransY(bgOffsetY);
                // 绘制边框
                info.setEdgeRectF(new RectF(bgOffsetX, bgOffsetY, bgOffsetX + info.getCurW(), bgOffsetY + info.getCurH()));
                // 绘制缩放按钮
                float zoomIconLeft = bgOffsetX + info.getCurW() - zoomIcon.getWidth() / 2;
                float zoomIconTop = bgOffsetY - zoomIcon.getHeight() / 2;
                info.setZoomRectF(new RectF(zoomIconLeft, zoomIconTop, zoomIconLeft + zoomIcon.getWidth(), zoomIconTop + zoomIcon.getHeight()));
            }
        }
        return cameraInfos;
    }

    /**
     * Returns the first entry that has a background bitmap, or null when the list has none.
     */
    private CameraSpriteInfo findCameraBackground(List<CameraSpriteInfo> cameraInfos) {
        for (CameraSpriteInfo info : cameraInfos) {
            if (info.getCameraBg() != null) {
                return info;
            }
        }
        return null;
    }

    /**
     * Field initializers run after the View constructor, so getContext is already available here.
     */
    private int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

    // 获取x轴最小放大倍数
    private float calcMinZoomX(int bgWidth, int cameraMoveX, float totalZoomRatio, int bgBeyondLeft) {
        // Solves getCameraLeftOffset for the zoom factor k: (W*z*k - viewWidth)/2 - moveX*k =
        // target gives k = (viewWidth + 2*target) / (W*z - 2*moveX). Example: W 1000, z 1.2, moveX
        // 0, view width 1000 and target 0 give k = 1000/1200, about 0.83.
        float bgRealW = bgWidth * totalZoomRatio - cameraMoveX * 2;
        return ((float) (viewWidth + bgBeyondLeft * 2)) / bgRealW;
    }

    // 获取y轴最小放大倍数
    private float calcMinZoomY(int bgHeight, int cameraMoveY, float totalZoomRatio, int bgBeyondTop) {
        // The same solution for the top edge, with the move sign flipped because
        // getCameraTopOffset adds cameraMoveY.
        float bgRealH = bgHeight * totalZoomRatio + cameraMoveY * 2;
        return ((float) (viewHeight + bgBeyondTop * 2)) / bgRealH;
    }

    /**
     * Overflow above the view: half of the background's extra height plus the Y move. Example: bgH
     * 1620, view height 1080 and move 30 give 300.
     */
    private int getCameraTopOffset(int bgH, int cameraMoveY) {
        return (bgH - viewHeight) / 2 + cameraMoveY;
    }

    /**
     * Overflow left of the view: half of the extra width minus the X move.
     */
    private int getCameraLeftOffset(int bgW, int cameraMoveX) {
        return (bgW - viewWidth) / 2 - cameraMoveX;
    }

    // 根据特写的id,找到spriteId同时间点的底板
    private String getSpriteSource(int spriteId) {
        // Uses the start time of the last sprite with this id; if no sprite has the id, the start
        // time stays 0. It then returns the source of the first type 2 sprite that starts at the
        // same time.
        int start_time = 0;
        for (Sprite sprite : sprites) {
            if (spriteId == sprite.getId()) {
                start_time = sprite.getStart_time();
            }
        }
        // This assumes a type 2 sprite with the same start time holds the background for that
        // moment.
        for (Sprite s : sprites) {
            if (start_time == s.getStart_time() && s.getType() == 2) {
                return s.getSource();
            }
        }
        return "";
    }

    /**
     * Read only by showCamera, which picks camera groups only while playback is disabled.
     */
    public void setPlayEnabled(boolean playEnabled) {
        this.playEnabled = playEnabled;
    }

    /**
     * Truncates toward zero to whole pixels.
     */
    private int getBgOffsetX(float toBgLeft, int bgBeyondLeft) {
        return (int) (toBgLeft - bgBeyondLeft);
    }

    private int getBgOffsetY(float toBgTop, int bgBeyondTop) {
        return (int) (toBgTop - bgBeyondTop);
    }

    /**
     * Types 3, 7 and 9 are read; 7 builds a background entry and the others build actor entries.
     */
    private boolean isSupportedType(int type) {
        return type == 9 || type == 3 || type == 7;
    }
}

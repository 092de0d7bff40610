/*
 * Holds one shared slideshow (page image paths plus a transition, seed and frame offset per page)
 * and composes single frames of it onto a Canvas. draw clears the canvas, then paints the pages
 * whose range covers the frame, the header and footer overlays, the timed image and effect layers
 * when enabled, and a looping PNG sequence on top. Page and sequence bitmaps are decoded at frame
 * size, cached by index string and prefetched ahead on background threads. Editing methods keep
 * pagePaths, transitionSeeds and frameOffsets aligned by page index, while several address
 * transitions at page index plus one.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class TransitionSettings {
    private static volatile TransitionSettings instance;

    /**
     * Page image paths in timeline order; a page's position here is also its cache key and its
     * index into transitionSeeds and frameOffsets.
     */
    private final ArrayList<String> pagePaths = new ArrayList<>();
    /**
     * Page bitmaps keyed by the page index as a decimal string; prefetch threads write to it too,
     * and insert, remove and duplicate clear it because indexes shift.
     */
    private final Map<String, Bitmap> bitmapCache = new ConcurrentHashMap<>();
    private final Map<String, Bitmap> sequenceCache = new ConcurrentHashMap<>();
    private final MatrixProvider matrixProvider = new DefaultMatrixProvider();
    private final ArrayList<Integer> frameOffsets = new ArrayList<>();
    private final TransitionFactory transitionFactory = new TransitionFactory();
    private final ArrayList<Transition> transitions = new ArrayList<>();
    /**
     * Per-page seed; drawFrames pushes it into the transition right before each draw.
     */
    private final ArrayList<Integer> transitionSeeds = new ArrayList<>();
    private final Map<String, String> pathMap = new ConcurrentHashMap<>();
    private final EffectRegistry effectRegistry = new EffectRegistry();
    private final ArrayList<ImageLayer> effectLayers = new ArrayList<>();
    private final ArrayList<ImageLayer> imageLayers = new ArrayList<>();

    private final Paint fadePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint transitionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint headerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint footerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix identityMatrix = new Matrix();

    private final Transition defaultTransition = new DefaultTransition(this);
    private Transition overrideTransition;
    private Bitmap headerBitmap;
    private Bitmap footerBitmap;
    private String headerPath;
    private String footerPath;

    private int viewWidth = 720;
    private int viewHeight = 720;
    private int headerAlpha = 153;
    private int frameCount = 0;

    /**
     * Path format whose %d receives the 1-based frame number; empty or null turns the sequence
     * overlay off.
     */
    private String sequencePattern = "";

    private boolean transitionsEnabled = true;
    private boolean overrideActive = false;
    private final Random random = new Random();

    public static TransitionSettings getInstance() {
        return instance == null ? (instance = new TransitionSettings()) : instance;
    }

    private boolean isInRange(int pageIndex, int position) {
        int[] range = IndexRange.getRange(pageIndex);
        return position >= range[0] && position <= range[1];
    }

    /**
     * Start and end are multiplied by 15 to compare with the frame, and both ends are included:
     * start 2 and end 4 mean frames 30 through 60. An index outside the list is inactive.
     */
    private boolean isImageLayerActive(int index, int currentFrame) {
        ImageLayer layer = index >= 0 && index < imageLayers.size() ? imageLayers.get(index) : null;
        return layer != null && layer.getStart() * 15.0f <= currentFrame && layer.getEnd() * 15.0f >= currentFrame;
    }

    private boolean isEffectLayerActive(int index, int currentFrame) {
        ImageLayer layer = index >= 0 && index < effectLayers.size() ? effectLayers.get(index) : null;
        return layer != null && layer.getStart() * 15.0f <= currentFrame && layer.getEnd() * 15.0f >= currentFrame;
    }

    /**
     * On a miss, renders the page on the caller's thread and caches it, then starts a thread for
     * the following page if that page is uncached; a page already cached triggers nothing.
     * Failures are swallowed and leave the key absent, so the next draw retries.
     */
    private void preloadFrame(final int index, final int frameWidth, final int frameHeight) {
        try {
            String key = String.valueOf(index);
            if (bitmapCache.get(key) == null) {
                Bitmap bitmap = renderFrame(index, frameWidth, frameHeight);
                if (bitmap != null) {
                    bitmapCache.put(key, bitmap);
                }
                final int nextIndex = index + 1;
                if (nextIndex < pagePaths.size()) {
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                String nextKey = String.valueOf(nextIndex);
                                if (bitmapCache.get(nextKey) == null) {
                                    Bitmap nextBitmap = renderFrame(nextIndex, frameWidth, frameHeight);
                                    if (nextBitmap != null) {
                                        bitmapCache.put(nextKey, nextBitmap);
                                    }
                                }
                            } catch (Throwable ignored) {
                            }
                        }
                    }).start();
                }
            }
        } catch (Throwable ignored) {
        }
    }

    private Bitmap renderFrame(int index, int frameWidth, int frameHeight) {
        return renderBlurredFrame(pagePaths.get(index), frameWidth, frameHeight);
    }

    /**
     * Returns a frame-size bitmap: a blurred, downscaled copy covers the frame as backdrop and the
     * sharp image is fitted on top. Null when decoding yields nothing or anything throws,
     * out-of-memory errors included.
     */
    private Bitmap renderBlurredFrame(String path, int frameWidth, int frameHeight) {
        try {
            Bitmap bitmap = decodeSampledBitmap(path, frameWidth, frameHeight);
            if (bitmap != null) {
                Bitmap output = Bitmap.createBitmap(frameWidth, frameHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(output);
                Paint paint = new Paint();
                paint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
                // The blur source is a square whose side is 30 percent of the smaller frame side:
                // a 720 by 1280 frame gives min(216, 384) = 216.
                int scaled = (int) Math.min(frameWidth * 0.3f, frameHeight * 0.3f);
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaled, scaled, false);
                if (scaledBitmap != null) {
                    Bitmap blurBitmap = BlurHelper.blur(scaledBitmap, 20, false);
                    if (blurBitmap != null) {
                        canvas.drawBitmap(blurBitmap,
                                computeScaleMatrix(ImageView.ScaleType.CENTER_CROP, frameWidth, frameHeight, blurBitmap.getWidth(), blurBitmap.getHeight()),
                                paint);
                    }
                }
                canvas.drawBitmap(bitmap,
                        computeScaleMatrix(ImageView.ScaleType.FIT_CENTER, frameWidth, frameHeight, bitmap.getWidth(), bitmap.getHeight()),
                        paint);
                return output;
            }
        } catch (Throwable ignored) {
            System.gc();
        }
        return null;
    }

    /**
     * FIT_CENTER takes the smaller axis ratio so the bitmap fits, CENTER_CROP the larger so it
     * covers, and other types keep 1; half the leftover space then centers it. A 1440 by 720
     * bitmap in 720 by 720 fits at 0.5 shifted (0, 180) and crops at 1 shifted (-360, 0).
     */
    private Matrix computeScaleMatrix(ImageView.ScaleType scaleType, int targetWidth, int targetHeight, int bitmapWidth, int bitmapHeight) {
        float scaleX = (float) targetWidth / bitmapWidth;
        float scaleY = (float) targetHeight / bitmapHeight;
        float scale = 1.0f;
        if (scaleType == ImageView.ScaleType.FIT_CENTER) {
            scale = Math.min(scaleX, scaleY);
        } else if (scaleType == ImageView.ScaleType.CENTER_CROP) {
            scale = Math.max(scaleX, scaleY);
        }
        float dx = targetWidth - bitmapWidth * scale;
        float dy = targetHeight - bitmapHeight * scale;
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postTranslate(dx / 2.0f, dy / 2.0f);
        return matrix;
    }

    /**
     * Drops keys 0 through currentIndex - 3 once currentIndex exceeds 3 and the cache has at least
     * 3 entries, keeping the current key and the two before it: at 5, keys 0, 1 and 2 go.
     */
    private void evictOldEntries(Map<String, Bitmap> cache, int currentIndex) {
        int evictUpTo = currentIndex - 3;
        if (evictUpTo > 0 && cache.size() >= 3) {
            for (int index = 0; index <= evictUpTo; index++) {
                try {
                    cache.remove(String.valueOf(index));
                } catch (Throwable ignored) {
                }
            }
        }
    }

    private void clearBitmapCache() {
        try {
            bitmapCache.clear();
        } catch (Throwable ignored) {
        }
    }

    /**
     * The sequence loops by taking the frame modulo frameCount: with 30 files, frame 65 uses index
     * 5, which loads file number 6.
     */
    private void drawSequenceFrame(Canvas canvas, final int currentFrame, final int frameWidth, final int frameHeight) {
        if (!TextUtils.isEmpty(sequencePattern) && frameCount > 0) {
            int index = currentFrame % frameCount;
            preloadSequenceFrame(index, frameWidth, frameHeight);
            evictOldEntries(sequenceCache, index);
            Bitmap sequenceBitmap = sequenceCache.get(String.valueOf(index));
            if (sequenceBitmap != null && !sequenceBitmap.isRecycled()) {
                canvas.drawBitmap(sequenceBitmap, identityMatrix, footerPaint);
            }
        }
    }

    /**
     * Draws only the pages whose IndexRange covers currentFrame.
     */
    private void drawFrames(Canvas canvas, int currentFrame, int frameWidth, int frameHeight) {
        Matrix transitionMatrix;
        // matrix carries over between iterations: pages looped before the one
        // IndexRange.isCurrentIndex marks get an identity matrix, and from that page on every
        // transition receives the current page's transform first.
        Matrix matrix = new Matrix();
        for (int i = 0; i < pagePaths.size(); i++) {
            if (isInRange(i, currentFrame)) {
                preloadFrame(i, frameWidth, frameHeight);
                evictOldEntries(bitmapCache, i);
                Bitmap bitmap = bitmapCache.get(String.valueOf(i));
                if (bitmap != null && !bitmap.isRecycled()) {
                    transitionMatrix = new Matrix();
                    int offset = i < frameOffsets.size() ? frameOffsets.get(i) : 0;
                    matrixProvider.computeMatrix(offset, transitionMatrix, bitmap, i, currentFrame, frameWidth, frameHeight);
                    if (IndexRange.isCurrentIndex(i, currentFrame)) {
                        matrix = transitionMatrix;
                    }
                    if (overrideActive && overrideTransition != null) {
                        overrideTransition.draw(canvas, matrix, transitionMatrix, bitmap, transitionPaint, i, currentFrame, frameWidth, frameHeight);
                    } else {
                        // Pages past the transitions list share the one defaultTransition, so each
                        // page's seed, 0 if missing, is written in just before its draw.
                        Transition transition = i < transitions.size() ? transitions.get(i) : defaultTransition;
                        transition.setSeed(i < transitionSeeds.size() ? transitionSeeds.get(i) : 0);
                        transition.draw(canvas, matrix, transitionMatrix, bitmap, transitionPaint, i, currentFrame, frameWidth, frameHeight);
                    }
                }
            }
        }
    }

    private void drawImageLayers(Canvas canvas, int currentFrame, int frameWidth, int frameHeight) {
        for (int i = 0; i < imageLayers.size(); i++) {
            if (isImageLayerActive(i, currentFrame)) {
                ImageLayer layer = imageLayers.get(i);
                Bitmap bitmap = layer.getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    Matrix matrix = layer.getMatrix((float) frameWidth / viewWidth, (float) frameHeight / viewHeight);
                    if (currentFrame >= layer.getStart() * 15.0f && currentFrame <= layer.getStart() * 15.0f + 7.0) {
                        // Over the first 7 frames after start, alpha climbs from 50 to 255. Three
                        // frames in, it is 50 + 205*3/7 = 137.
                        applyFadeOut(currentFrame, (int) (layer.getStart() * 15.0f), 0.5f, 50, 255);
                    } else if (currentFrame < layer.getEnd() * 15.0f - 7.0 || currentFrame > layer.getEnd() * 15.0f) {
                        fadePaint.setAlpha(255);
                    } else {
                        // Over the last 7 frames, alpha falls from 255 at end - 7 to 50 at end.
                        applyFadeIn(currentFrame, (int) (layer.getEnd() * 15.0f), 0.5f, 50, 255);
                    }
                    canvas.drawBitmap(bitmap, matrix, fadePaint);
                }
            }
        }
    }

    /**
     * Each entry is cast to EffectLayer, so the list must hold only those. Layers whose effect
     * type has no registered renderer are skipped.
     */
    private void drawEffectLayers(Canvas canvas, int currentFrame, int frameWidth, int frameHeight) {
        for (int i = 0; i < effectLayers.size(); i++) {
            if (isEffectLayerActive(i, currentFrame)) {
                EffectLayer layer = (EffectLayer) effectLayers.get(i);
                Bitmap bitmap = layer.getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    EffectRenderer renderer = effectRegistry.getRenderer(layer.getEffectType());
                    if (renderer != null) {
                        float scaleX = (float) frameWidth / viewWidth;
                        float scaleY = (float) frameHeight / viewHeight;
                        renderer.setScale(scaleX, scaleY);
                        renderer.render(canvas, layer.getMatrix(scaleX, scaleY), transitionPaint, layer, currentFrame, layer.getEffectType());
                    }
                }
            }
        }
    }

    /**
     * Like preloadFrame, but the file is the pattern filled with index + 1, since files count from
     * 1, and the thread prefetches index + 2: index 0 loads file 1 and prefetches key 2. The
     * prefetch never wraps past the last frame.
     */
    private void preloadSequenceFrame(final int index, final int frameWidth, final int frameHeight) {
        try {
            String key = String.valueOf(index);
            if (sequenceCache.get(key) == null) {
                Bitmap bitmap = loadScaledBitmap(String.format(sequencePattern, index + 1), frameWidth, frameHeight);
                if (bitmap != null) {
                    sequenceCache.put(key, bitmap);
                }
                final int nextIndex = index + 2;
                if (nextIndex < frameCount) {
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                String nextKey = String.valueOf(nextIndex);
                                if (sequenceCache.get(nextKey) == null) {
                                    Bitmap nextBitmap = loadScaledBitmap(String.format(sequencePattern, nextIndex + 1), frameWidth, frameHeight);
                                    if (nextBitmap != null) {
                                        sequenceCache.put(nextKey, nextBitmap);
                                    }
                                }
                            } catch (Throwable ignored) {
                            }
                        }
                    }).start();
                }
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Stretches each axis separately to exactly frame size, so aspect is not kept: 360 by 640 into
     * 720 by 720 scales by 2.0 and 1.125. If decoding throws the result is null; if only the
     * stretch throws, the unstretched bitmap is returned.
     */
    private Bitmap loadScaledBitmap(String path, int frameWidth, int frameHeight) {
        Bitmap bitmap = null;
        try {
            bitmap = decodeSampledBitmap(path, frameWidth, frameHeight);
            if (bitmap != null) {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                float scaleX = (float) frameWidth / width;
                float scaleY = (float) frameHeight / height;
                if (scaleX != 1.0f || scaleY != 1.0f) {
                    Matrix matrix = new Matrix();
                    matrix.postScale(scaleX, scaleY);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
                }
            }
        } catch (Throwable ignored) {
            System.gc();
        }
        return bitmap;
    }

    /**
     * The first pass only reads dimensions into options; the second decodes pixels at the sample
     * size chosen from them and yields null if the file cannot be decoded.
     */
    public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Returns 1 when the image fits both sides, otherwise the smaller of the two rounded ratios. A
     * 4000 by 3000 image for 720 by 720 gives width ratio 6 and height ratio 4, so 4.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        if (height <= reqHeight && width <= reqWidth) {
            return 1;
        }
        int heightRatio = Math.round((float) height / reqHeight);
        int widthRatio = Math.round((float) width / reqWidth);
        return heightRatio >= widthRatio ? widthRatio : heightRatio;
    }

    private void resetEffects() {
        transitionFactory.attach(this);
        effectRegistry.refresh();
    }

    private int getTransitionRange(int index) {
        return index >= 0 && index < transitions.size() ? transitions.get(index).getSeedRange() : 0;
    }

    /**
     * Clearing to transparent first wipes the previous frame, since a frame may have no page in
     * range; each later call paints over the earlier ones.
     */
    public void draw(Canvas canvas, int currentFrame, int frameWidth, int frameHeight) {
        System.gc();
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        drawFrames(canvas, currentFrame, frameWidth, frameHeight);
        drawHeader(canvas, frameWidth, frameHeight);
        drawFooter(canvas, frameWidth, frameHeight);
        if (transitionsEnabled) {
            drawImageLayers(canvas, currentFrame, frameWidth, frameHeight);
            drawEffectLayers(canvas, currentFrame, frameWidth, frameHeight);
        }
        drawSequenceFrame(canvas, currentFrame, frameWidth, frameHeight);
    }

    /**
     * Reloads at the current frame size whenever a path is set but no usable bitmap exists, which
     * is what setHeaderPath's recycling triggers.
     */
    private void drawHeader(Canvas canvas, int frameWidth, int frameHeight) {
        if ((headerBitmap == null || headerBitmap.isRecycled()) && !TextUtils.isEmpty(headerPath)) {
            headerBitmap = loadScaledBitmap(headerPath, frameWidth, frameHeight);
        }
        if (headerBitmap != null && !headerBitmap.isRecycled()) {
            headerPaint.setAlpha(headerAlpha);
            canvas.drawBitmap(headerBitmap, identityMatrix, headerPaint);
        }
    }

    private void drawFooter(Canvas canvas, int frameWidth, int frameHeight) {
        if ((footerBitmap == null || footerBitmap.isRecycled()) && !TextUtils.isEmpty(footerPath)) {
            footerBitmap = loadScaledBitmap(footerPath, frameWidth, frameHeight);
        }
        if (footerBitmap != null && !footerBitmap.isRecycled()) {
            canvas.drawBitmap(footerBitmap, identityMatrix, footerPaint);
        }
    }

    /**
     * Integer ramp from startAlpha at fadeStart to endAlpha after durationInSeconds * 15 frames; a
     * duration under 1/15 makes totalFrames 0 and the division throws ArithmeticException.
     */
    private void applyFadeOut(int currentFrame, int fadeStart, float durationInSeconds, int startAlpha, int endAlpha) {
        int totalFrames = (int) (durationInSeconds * 15.0f);
        fadePaint.setAlpha(startAlpha + ((endAlpha - startAlpha) * (currentFrame - fadeStart)) / totalFrames);
    }

    /**
     * Ramp from endAlpha at fadeEnd minus the window down to startAlpha at fadeEnd; division
     * truncates toward zero, so three frames before the end gives 255 + (-205 * 4) / 7 = 138.
     */
    private void applyFadeIn(int currentFrame, int fadeEnd, float durationInSeconds, int startAlpha, int endAlpha) {
        int totalFrames = (int) (durationInSeconds * 15.0f);
        fadePaint.setAlpha(endAlpha + (((startAlpha - endAlpha) * (currentFrame - (fadeEnd - totalFrames))) / totalFrames));
    }

    /**
     * Reads the slot one after the given index, so index 0 returns the class stored at
     * transitions[1]; null when that slot does not exist.
     */
    public Class<? extends Transition> getTransitionClass(int index) {
        if (index + 1 >= 0 && index + 1 < transitions.size()) {
            return transitions.get(index + 1).getClass();
        }
        return null;
    }

    public String getPagePath(int index) {
        return index >= 0 && index < pagePaths.size() ? pagePaths.get(index) : null;
    }

    /**
     * Reads the key one below index, floored at 0: index 3 reads key 2, while 1, 0 and negatives
     * read key 0. A miss returns null without rendering.
     */
    public Bitmap getCachedBitmap(int index) {
        if (index > 0) {
            index--;
        } else {
            index = 0;
        }
        return bitmapCache.get(String.valueOf(index));
    }

    /**
     * Returns the live list; editing it directly skips the cache clearing and parallel list
     * updates that insertPage, removePage and duplicatePage do.
     */
    public ArrayList<String> getPagePaths() {
        return pagePaths;
    }

    /**
     * Divides a position by (scale - 1) * 15 and truncates; with ScaleConfig.scale 3 that divisor
     * is 30, so position 75 maps to page 2.
     */
    public int pageIndexForPosition(int position) {
        return (int) (position / ((ScaleConfig.scale - 1.0f) * 15.0f));
    }

    public ArrayList<ImageLayer> getImageLayers() {
        return imageLayers;
    }

    public ArrayList<ImageLayer> getEffectLayers() {
        return effectLayers;
    }

    public int getContentWidth() {
        return computeContentWidth(pagePaths.size());
    }

    /**
     * Frames of the whole video: the timeline length.
     */
    public int getFrameCount() {
        return getContentWidth();
    }

    /**
     * Each page spans scale * 15 frames and neighbouring pages overlap by 15, so 4 pages at scale
     * 3 give 180 - 45 = 135. A count of 0 or less yields one page's length, scale * 15.
     */
    public int computeContentWidth(int pageCount) {
        return pageCount > 0 ?
                (int) ((pageCount * ScaleConfig.scale * 15.0f)
                        - (1.0f * (pageCount - 1) * 15.0f)) :
                (int) (ScaleConfig.scale * 15.0f);
    }

    /**
     * Positions 0 through the page count are valid, so appending works; others do nothing. The
     * cache is cleared because every later page shifts by one.
     */
    public void insertPage(int position, String pagePath) {
        if (position >= 0 && position <= pagePaths.size()) {
            pagePaths.add(position, pagePath);
            clearBitmapCache();
            Transition transition = transitionFactory.nextTransition();
            if (transition == null) {
                transition = new DefaultTransition(this);
            }
            // Clamped: appending a page has no transition at position + 1 yet.
            transitions.add(Math.min(position + 1, transitions.size()), transition);
            int transitionRange = transition.getSeedRange();
            // Seed and offset go in at position itself, unlike the transition; a seed range of 0
            // or less gives seed 0.
            transitionSeeds.add(position, transitionRange > 0 ? random.nextInt(transitionRange) : 0);
            frameOffsets.add(position, random.nextInt(6));
            onPageIndexChanged(position);
        }
    }

    public void drawAtSize(Canvas canvas, int currentFrame) {
        draw(canvas, currentFrame, viewWidth, viewHeight);
    }

    public void reset() {
        // Any throwable is swallowed, which can leave the state only partly reset.
        try {
            ScaleConfig.resetScale();
            headerAlpha = 153;
            frameCount = 0;
            sequencePattern = null;
            pagePaths.clear();
            transitions.clear();
            transitionSeeds.clear();
            frameOffsets.clear();
            imageLayers.clear();
            effectLayers.clear();
            onTransitionsCleared();
            headerPath = null;
            footerPath = null;
            // Runs after the paths are nulled, so the header and footer bitmaps are recycled and
            // not reloaded by later draws.
            releaseBitmaps();
            enableTransitions();
            transitionFactory.reset();
            effectRegistry.clear();
            System.gc();
        } catch (Throwable ignored) {
        }
    }

    public void setHeaderAlpha(int alpha) {
        headerAlpha = alpha;
    }

    /**
     * Counts the directory's .png files and expects them named d1.png up to that count; when
     * File.list returns null or nothing, the previous pattern and count stay. An empty or null
     * path turns the overlay off, and the cache is cleared either way.
     */
    public void setSequenceDirectory(String directoryPath) {
        if (!TextUtils.isEmpty(directoryPath)) {
            String[] files = new File(directoryPath).list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    return filename.endsWith(".png");
                }
            });
            if (files != null && files.length > 0) {
                sequencePattern = new File(directoryPath, "d%d.png").getPath();
                frameCount = files.length;
            }
        } else {
            sequencePattern = "";
            frameCount = 0;
        }
        sequenceCache.clear();
    }

    /**
     * Only stores the path and recycles the bitmap; drawHeader reloads on the next frame, so
     * passing the same path, as releaseBitmaps does, forces a reload.
     */
    public void setHeaderPath(String path) {
        headerPath = path;
        if (headerBitmap != null && !headerBitmap.isRecycled()) {
            try {
                headerBitmap.recycle();
            } catch (Throwable ignored) {
            }
            headerBitmap = null;
        }
    }

    public void setFooterPath(String path) {
        footerPath = path;
        if (footerBitmap != null && !footerBitmap.isRecycled()) {
            try {
                footerBitmap.recycle();
            } catch (Throwable ignored) {
            }
            footerBitmap = null;
        }
    }

    /**
     * Appends without clearing the cache, since existing indexes do not move; a null or empty list
     * does nothing. Each new page gets a seed from the transition at its own index and a random
     * offset.
     */
    public void addPages(ArrayList<String> pageList) {
        if (pageList != null && !pageList.isEmpty()) {
            resetEffects();
            transitions.addAll(transitionFactory.createTransitions(pageList.size()));
            pagePaths.addAll(pageList);
            for (int i = 0; i < pageList.size(); i++) {
                int range = getTransitionRange(pagePaths.size() - pageList.size() + i);
                transitionSeeds.add(range > 0 ? random.nextInt(range) : 0);
                frameOffsets.add(random.nextInt(6));
            }
        }
    }

    public void setTransitionsEnabled(boolean enabled) {
        transitionsEnabled = enabled;
    }

    /**
     * Rebuilds transitions, seeds and offsets for every current page, from the factory's default
     * set for a null class or from the given class otherwise; page paths, cached bitmaps and any
     * override stay.
     */
    public void applyTransitionClass(Class<? extends Transition> transitionClass) {
        frameOffsets.clear();
        transitionSeeds.clear();
        transitions.clear();
        onTransitionsCleared();
        resetEffects();
        int pageCount = pagePaths.size();
        if (transitionClass == null) {
            transitions.addAll(transitionFactory.createTransitions(pageCount));
        } else {
            transitions.addAll(transitionFactory.createTransitions(transitionClass, pageCount));
        }
        for (int i = 0; i < pagePaths.size(); i++) {
            frameOffsets.add(random.nextInt(6));
            int range = getTransitionRange(i);
            transitionSeeds.add(range > 0 ? random.nextInt(range) : 0);
        }
    }

    private void onPageAdded(int index, String pagePath) {
    }

    private void onPageIndexChanged(int index) {
    }

    private void onTransitionsCleared() {
    }

    /**
     * Multiplies by 15 and truncates: 2.5 gives 37, and pixelsToUnits turns 37 back into 2.
     */
    public int unitsToPixels(float units) {
        return (int) (units * 15.0f);
    }

    public String getFramePath(int index) {
        return null;
    }

    public int pixelsToUnits(int pixels) {
        return (int) (pixels / 15.0f);
    }

    /**
     * overrideActive turns on even when the class is null or the factory finds no match; an
     * override set earlier then stays in use, and without one drawFrames keeps each page's own
     * transition.
     */
    public void setOverrideTransition(Class<? extends Transition> transitionClass) {
        overrideActive = true;
        if (transitionClass != null) {
            Transition transition = transitionFactory.findTransition(transitionClass);
            if (transition != null) {
                overrideTransition = transition;
                transition.prepare();
            }
        }
    }

    /**
     * Only a real size change drops cached and overlay bitmaps, so later draws rebuild them.
     */
    public void setSize(int width, int height) {
        if (width != viewWidth || height != viewHeight) {
            releaseBitmaps();
            viewWidth = width;
            viewHeight = height;
        }
    }

    public void enableTransitions() {
        transitionsEnabled = true;
    }

    /**
     * Replaces the transition at index + 1 and redraws the seed at index from its range; a null
     * class, a factory miss or an out-of-range slot changes neither. The override is cleared in
     * every case.
     */
    public void replaceTransition(int index, Class<? extends Transition> transitionClass) {
        int pageIndex = index + 1;
        if (transitionClass != null && pageIndex >= 0 && pageIndex < transitions.size()) {
            Transition transition = transitionFactory.findTransition(transitionClass);
            if (transition != null) {
                int range = transition.getSeedRange();
                transitions.set(pageIndex, transition);
                transitionSeeds.set(index, range > 0 ? random.nextInt(range) : 0);
            }
        }
        clearOverride();
    }

    public void releaseBitmaps() {
        bitmapCache.clear();
        sequenceCache.clear();
        setHeaderPath(headerPath);
        setFooterPath(footerPath);
    }

    public void removeCachedBitmap(int index) {
        try {
            bitmapCache.remove(String.valueOf(index));
        } catch (Throwable ignored) {
        }
    }

    /**
     * Removes the path, plus the transition at index + 1 and the seed and offset at index when
     * each exists, clearing the cache because later pages shift down. Out-of-range indexes do
     * nothing.
     */
    public void removePage(int index) {
        if (index >= 0 && index < pagePaths.size()) {
            pagePaths.remove(index);
            clearBitmapCache();
            if (index + 1 < transitions.size()) {
                transitions.remove(index + 1);
            }
            if (index < transitionSeeds.size()) {
                transitionSeeds.remove(index);
            }
            if (index < frameOffsets.size()) {
                frameOffsets.remove(index);
            }
        }
    }

    public void clearOverride() {
        overrideActive = false;
        overrideTransition = null;
    }

    /**
     * Inserts a copy right after the page; it reuses the transition at index + 1, or a factory or
     * default one past the list end, and inherits the original's offset and seed.
     */
    public void duplicatePage(int index) {
        if (index >= 0 && index < pagePaths.size()) {
            int insertIndex = index + 1;
            pagePaths.add(insertIndex, pagePaths.get(index));
            clearBitmapCache();
            // The same Transition object can then fill two slots; drawFrames still applies each
            // page's own seed because it calls setSeed before every draw.
            Transition transition = insertIndex < transitions.size() ? transitions.get(insertIndex) : transitionFactory.nextTransition();
            if (transition == null) {
                transition = new DefaultTransition(this);
            }
            transitions.add(Math.min(insertIndex + 1, transitions.size()), transition);
            Integer offsetSeed = (index < frameOffsets.size() ? frameOffsets.get(index) : null);
            if (offsetSeed == null) {
                offsetSeed = random.nextInt(6);
            }
            frameOffsets.add(insertIndex, offsetSeed);
            Integer transitionSeed = (index < transitionSeeds.size() ? transitionSeeds.get(index) : null);
            if (transitionSeed == null) {
                transitionSeed = random.nextInt(transition.getSeedRange());
            }
            transitionSeeds.add(insertIndex, transitionSeed);
            onPageAdded(insertIndex + 1, getFramePath(insertIndex));
        }
    }
}

/*
 * Keeps a fixed menu of transition classes and builds at most one instance of each on first
 * request, by reflection, handing every constructor the attached TransitionSettings. attach must
 * run first: until then every lookup returns null. nextTransition picks uniformly from the menu,
 * and both createTransitions overloads only call the lookup repeatedly, so their lists can hold
 * the same shared instance more than once. reset drops the built instances but keeps the renderer,
 * so later lookups construct fresh ones.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Makes the page transitions of the transition menu, one shared instance per class (the renderer
 * sets the seed before every draw), and picks random ones.
 */
public class TransitionFactory {
    /**
     * The menu that findTransition checks and nextTransition indexes into; it has 38 entries, so a
     * random pick is an index from 0 to 37. Arrays.asList gives a fixed-size list, so entries
     * cannot be added at run time.
     */
    private static final List<Class<? extends Transition>> CLASSES = Arrays.asList(
            BlindTransition.class, CircleTransition.class, XfermodeTransformer.class, DiamondTransition.class,
            HeartTransition.class, ClockTransition.class, BowtieTransition.class, FloweringTransition.class,
            DissolveTransition.class, DefaultTransition.class, FlashTransition.class, GridTransition.class,
            RectTransition.class, JalousieTransition.class, CombineTransition.class, RollInTurnTransition.class,
            Roll2dTransition.class, Whole3dTransition.class, Flip3dTransition.class, Flip3dTwoTransition.class,
            RippleTransition.class, CubeMoveTransition.class, MoveCubeTransition.class, MovePullTransition.class,
            PushMoveTransition.class, FlipTransformer.class, RotationTransition.class, SlideTransition.class,
            WipeTransition.class, BlindsTransformer.class, ColumnTransition.class, RandomShapeTransformation.class,
            TranslateTransition.class, TriangleTransition.class, SquareTransition.class, RotateTransition.class,
            ExpandTransition.class, CollapseTransition.class);

    /**
     * One instance per class, reused by every caller, so any state a transition keeps, such as the
     * seed the renderer sets, is shared by all lists that hold it.
     */
    private final Map<Class<? extends Transition>, Transition> instances = new HashMap<>();
    private final Random random = new Random();
    /**
     * Null until attach, and findTransition returns null while it is.
     */
    private TransitionSettings renderer;

    public void attach(TransitionSettings renderer) {
        this.renderer = renderer;
    }

    /**
     * Null for a class not in the menu, or before a renderer is attached.
     */
    public Transition findTransition(Class<? extends Transition> transitionClass) {
        // Both checks run before the cache lookup, so no instance is ever built or cached for an
        // unlisted class.
        if (renderer == null || !CLASSES.contains(transitionClass)) {
            return null;
        }
        Transition transition = instances.get(transitionClass);
        if (transition == null) {
            try {
                // Every listed class needs a public constructor taking one TransitionSettings; if
                // it lacks one, the NoSuchMethodException is caught below.
                transition = transitionClass.getConstructor(TransitionSettings.class).newInstance(renderer);
            } catch (ReflectiveOperationException e) {
                // Any reflective failure becomes an unchecked IllegalStateException, so callers
                // handle no checked exception.
                throw new IllegalStateException(e);
            }
            instances.put(transitionClass, transition);
        }
        return transition;
    }

    public Transition nextTransition() {
        return findTransition(CLASSES.get(random.nextInt(CLASSES.size())));
    }

    /**
     * A count of zero or less gives an empty list; before attach the list holds count nulls.
     */
    public Collection<Transition> createTransitions(int count) {
        List<Transition> transitions = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            transitions.add(nextTransition());
        }
        return transitions;
    }

    /**
     * Every element is the same cached instance, or null for an unlisted class or an unattached
     * factory.
     */
    public Collection<Transition> createTransitions(Class<? extends Transition> transitionClass, int count) {
        List<Transition> transitions = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            transitions.add(findTransition(transitionClass));
        }
        return transitions;
    }

    public void reset() {
        instances.clear();
    }
}

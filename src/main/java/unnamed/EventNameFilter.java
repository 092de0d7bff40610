/*
 * Keeps a set of accepted measurement event names for an AppMeasurementSdk. The constructor
 * registers a ForwardingEventListener built around this object with the SDK. updateEventNames
 * rebuilds the allowed set from user-supplied names, validating each one and possibly mapping it
 * through zzhc.zzb. getListener exposes the listener given at construction.
 */
package unnamed;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.measurement.api.AppMeasurementSdk;
import com.google.android.gms.measurement.internal.zzhc;

import java.util.HashSet;
import java.util.Set;

public final class EventNameFilter implements UserPropertyListener {
    private final MeasurementConnector.Listener listener;
    private final ForwardingEventListener eventListener;
    /**
     * updateEventNames replaces this set as a whole, and afterwards it holds at most 50 names.
     */
    final Set allowedEventNames;
    private final AppMeasurementSdk sdk;

    public EventNameFilter(AppMeasurementSdk sdk, MeasurementConnector.Listener eventNameFilterListener) {
        this.listener = eventNameFilterListener;
        this.sdk = sdk;
        this.eventListener = new ForwardingEventListener(this);
        this.sdk.registerOnMeasurementEventListener(this.eventListener);
        this.allowedEventNames = new HashSet();
    }

    @Override // unnamed.UserPropertyListener
    public final void updateEventNames(Set userEventNames) {
        // The set is cleared first, so names from earlier calls never survive, and it is refilled
        // only after all input has been checked.
        this.allowedEventNames.clear();
        Set allowedNames = this.allowedEventNames;
        HashSet hashSet = new HashSet();
        names:
        for (String event : (Set<String>) userEventNames) {
            // Stops once 50 distinct names are kept; a name that repeats after mapping counts
            // once, because the set ignores duplicates.
            if (hashSet.size() >= 50) {
                break;
            }
            int value = MeasurementConstants.value;
            int valid;
            // The first check requires a non-empty name that starts with a letter or '_' (code
            // point 95) and continues with letters, digits or '_'. It walks by code point, so a
            // supplementary character counts as one, and valid ends as 1 or 0.
            checked: {
                invalid: {
                    if (event != null && event.length() != 0) {
                        int first = event.codePointAt(0);
                        if (!Character.isLetter(first)) {
                            if (first != 95) {
                                break invalid;
                            }
                            first = 95;
                        }
                        int length = event.length();
                        int offset = Character.charCount(first);
                        while (true) {
                            if (offset >= length) {
                                valid = 1;
                                break checked;
                            }
                            int next = event.codePointAt(offset);
                            if (next != 95 && !Character.isLetterOrDigit(next)) {
                                break;
                            }
                            offset += Character.charCount(next);
                        }
                    }
                }
                valid = 0;
            }
            // Only names starting with a letter and made of letters, digits and '_' are kept.
            if (valid != 0 && event.length() != 0) {
                int first = event.codePointAt(0);
                if (Character.isLetter(first)) {
                    int length = event.length();
                    int next;
                    for (int offset = Character.charCount(first); offset < length; offset += Character.charCount(next)) {
                        next = event.codePointAt(offset);
                        if (next != 95 && !Character.isLetterOrDigit(next)) {
                            continue names;
                        }
                    }
                    // When zzhc.zzb returns a non-null name, that name is stored instead of the
                    // original.
                    String mapped = zzhc.zzb(event);
                    if (mapped != null) {
                        event = mapped;
                    }
                    Preconditions.checkNotNull(event);
                    hashSet.add(event);
                }
            }
        }
        allowedNames.addAll(hashSet);
    }

    static MeasurementConnector.Listener getListener(EventNameFilter eventNameFilter) {
        return eventNameFilter.listener;
    }
}

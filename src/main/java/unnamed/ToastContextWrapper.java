package unnamed;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Region;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

final class ToastContextWrapper extends ContextWrapper {
    private ToastHandler badTokenHandler;
    private Toast toast;

    private static final String serviceName;

    // Decoded once when the class loads.
    static {
        char[] chars = " yb<\u0001~".toCharArray();
        int length = chars.length;
        int start = 0;
        if (length <= 1 || length > start) {
            do {
                int index = start;
                while (true) {
                    char ch = chars[start];
                    int mod = index % 7;
                    chars[start] = (char) (ch ^ (mod != 0
                            ? mod != 1 ? mod != 2 ? mod != 3 ? mod != 4 ? mod != 5 ? 105 : 9 : 110 : 88 : 12 : 16 : 87));
                    index++;
                    if (length != 0) {
                        break;
                    }
                    start = length;
                }
                start = index;
            } while (length > start);
        }
        serviceName = new String(chars).intern();
    }

    ToastContextWrapper(Context base, Toast toast) {
        super(base);
        this.toast = toast;
    }

    @Override // android.content.ContextWrapper, android.content.Context
    public Context getApplicationContext() {
        return new ApplicationContextWrapper(getBaseContext().getApplicationContext());
    }

    private final class ApplicationContextWrapper extends ContextWrapper {
        private ApplicationContextWrapper(Context base) {
            super(base);
        }

        @Override // android.content.ContextWrapper, android.content.Context
        public Object getSystemService(String name) {
            if (serviceName.equals(name)) {
                WindowManager systemService = (WindowManager) getBaseContext().getSystemService(name);
                return systemService != null ? new WindowManagerWrapper(systemService) : super.getSystemService(name);
            }
            return super.getSystemService(name);
        }
    }

    private final class WindowManagerWrapper implements WindowManager {
        private final WindowManager delegate;

        private WindowManagerWrapper(WindowManager delegate) {
            this.delegate = delegate;
        }

        @Override // android.view.WindowManager
        public void addView(View view, ViewGroup.LayoutParams params) {
            try {
                this.delegate.addView(view, params);
            } catch (WindowManager.BadTokenException ex) {
                try {
                    if (ToastContextWrapper.this.badTokenHandler != null) {
                        ToastContextWrapper.this.badTokenHandler.onBadToken(ToastContextWrapper.this.toast);
                    }
                } catch (WindowManager.BadTokenException handlerException) {
                    throw handlerException;
                }
            } catch (Throwable th) {
            }
        }

        @Override // android.view.ViewManager
        public void updateViewLayout(View view, ViewGroup.LayoutParams params) {
            try {
                this.delegate.updateViewLayout(view, params);
            } catch (Exception e) {
            }
        }

        @Override // android.view.ViewManager
        public void removeView(View view) {
            try {
                this.delegate.removeView(view);
            } catch (Exception e) {
            }
        }

        @Override // android.view.ViewManager
        public void removeViewImmediate(View view) {
            try {
                this.delegate.removeViewImmediate(view);
            } catch (Exception e) {
            }
        }

        @Override // android.view.WindowManager
        public Display getDefaultDisplay() {
            return this.delegate.getDefaultDisplay();
        }

        @Override // android.view.WindowManager
        public void requestAppKeyboardShortcuts(KeyboardShortcutsReceiver receiver, int deviceId) {
            this.delegate.requestAppKeyboardShortcuts(receiver, deviceId);
        }

        @Override // android.view.WindowManager
        public Region getCurrentImeTouchRegion() {
            return this.delegate.getCurrentImeTouchRegion();
        }
    }
}

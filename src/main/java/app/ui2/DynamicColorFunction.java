/*
 * Packs many one-argument functions into one Function class, with the kind fixed at construction
 * selecting the branch on every call. Most kinds cast the argument to DynamicScheme and forward it
 * to a static method of MaterialDynamicColors. Kind 1 casts it to Double for DynamicColor, and
 * kind 0 ignores it. No other state is kept, so one instance gives the same branch each time.
 */
package app.ui2;

import com.google.android.material.color.utilities.DynamicColor;
import com.google.android.material.color.utilities.DynamicScheme;
import com.google.android.material.color.utilities.MaterialDynamicColors;

import java.util.ArrayList;
import java.util.function.Function;

/** Applies the function chosen by kind: kind 0 makes a new list, the others look up dynamic colors. */
public final class DynamicColorFunction
implements Function {
    /**
     * Fixed at construction. Any int is accepted, and values with no case of their own take the
     * default branch.
     */
    public final int kind;

    public DynamicColorFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(Object object) {
        // A wrong argument type for the chosen kind fails with ClassCastException at the cast.
        switch (kind) {
            // Although written first, default only catches kinds with no case label; for example,
            // -1 and 29 both go to J.
            default: {
                return MaterialDynamicColors.J((DynamicScheme)object);
            }
            case 1: {
                // This is the only branch that expects a Double instead of a DynamicScheme.
                return DynamicColor.r((Double)object);
            }
            case 2: {
                return MaterialDynamicColors.d0((DynamicScheme)object);
            }
            case 3: {
                return MaterialDynamicColors.z((DynamicScheme)object);
            }
            case 4: {
                return MaterialDynamicColors.T1((DynamicScheme)object);
            }
            case 5: {
                return MaterialDynamicColors.Q((DynamicScheme)object);
            }
            case 6: {
                return MaterialDynamicColors.e((DynamicScheme)object);
            }
            case 7: {
                return MaterialDynamicColors.q0((DynamicScheme)object);
            }
            case 8: {
                return MaterialDynamicColors.a1((DynamicScheme)object);
            }
            case 9: {
                return MaterialDynamicColors.l((DynamicScheme)object);
            }
            case 10: {
                return MaterialDynamicColors.k0((DynamicScheme)object);
            }
            case 11: {
                return MaterialDynamicColors.I1((DynamicScheme)object);
            }
            case 12: {
                return MaterialDynamicColors.I((DynamicScheme)object);
            }
            case 13: {
                return MaterialDynamicColors.C1((DynamicScheme)object);
            }
            case 14: {
                return MaterialDynamicColors.T((DynamicScheme)object);
            }
            case 15: {
                return MaterialDynamicColors.P((DynamicScheme)object);
            }
            case 16: {
                return MaterialDynamicColors.G0((DynamicScheme)object);
            }
            case 17: {
                return MaterialDynamicColors.v1((DynamicScheme)object);
            }
            case 18: {
                return MaterialDynamicColors.x1((DynamicScheme)object);
            }
            case 19: {
                return MaterialDynamicColors.B1((DynamicScheme)object);
            }
            case 20: {
                return MaterialDynamicColors.S1((DynamicScheme)object);
            }
            case 21: {
                return MaterialDynamicColors.K1((DynamicScheme)object);
            }
            case 22: {
                return MaterialDynamicColors.Y((DynamicScheme)object);
            }
            case 23: {
                return MaterialDynamicColors.S0((DynamicScheme)object);
            }
            case 24: {
                return MaterialDynamicColors.R((DynamicScheme)object);
            }
            case 25: {
                return MaterialDynamicColors.n((DynamicScheme)object);
            }
            case 26: {
                return MaterialDynamicColors.j1((DynamicScheme)object);
            }
            case 27: {
                return MaterialDynamicColors.R0((DynamicScheme)object);
            }
            case 28: {
                return MaterialDynamicColors.j0((DynamicScheme)object);
            }
            // Case 0 is last and has no statement, so it leaves the switch and reaches the return
            // below; every other branch returns inside.
            case 0:
        }
        // A new raw ArrayList is built on each call, so callers never share one.
        return new ArrayList();
    }
}

/*
 * Holds one shared default lI, registered with CG in the static block. Its w method answers
 * requests picked by the index that MethodIndex.ordinal maps from the int argument.
 */
package com.google.android.gms.internal.ads;

import util.MethodIndex;

public final class lI extends CG {
    private static volatile kH zzb;
    private static final lI zza = new lI();
    private int zzc;
    private int zzd;
    private int zze;
    private boolean zzf;
    private long zzg;

    static {
        CG.s(lI.class, zza);
    }

    public static lI z() {
        return zza;
    }

    @Override
    public final Object w(int what, CG arg1) {
        // Case 0 answers byte 1 and case 1 answers null. Case 3 makes a fresh instance, while
        // cases 2 and 5 use the shared default. Any index outside 0 to 6 throws
        // UnsupportedOperationException.
        switch (MethodIndex.ordinal(what)) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2: {
                Object[] objects = {"", "", iI.a, "", gI.a, "", ""};
                lI defaultInstance = lI.zza;
                return new oH(defaultInstance, "", objects);
            }
            case 3:
                return new lI();
            case 4:
                return new u8(17, null);
            case 5:
                return lI.zza;
            case 6: {
                // This is double-checked locking. The unlocked read skips the lock once zzb is
                // set. The second read inside the lock stops two threads from each making a BG.
                // The volatile field makes the stored object visible to other threads.
                kH temp = lI.zzb;
                if (temp == null) {
                    Class class0 = lI.class;
                    synchronized (class0) {
                        temp = lI.zzb;
                        if (temp == null) {
                            temp = new BG();
                            lI.zzb = temp;
                        }
                    }
                }
                return temp;
            }
            default: {
                throw new UnsupportedOperationException();
            }
        }
    }
}

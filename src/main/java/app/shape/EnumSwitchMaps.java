/*
 * Holds lookup tables indexed by enum ordinal that turn Paint.Cap, Paint.Join and Path.FillType
 * constants into small case numbers: the listed constants map to 1 or 2 and every other ordinal
 * stays 0. Each table is sized from values() at class load, so it matches the runtime enum.
 */
package app.shape;

import android.graphics.Paint;
import android.graphics.Path;

public abstract class EnumSwitchMaps {
    public static final int[] $SwitchMap$android$graphics$Paint$Cap;
    public static final int[] $SwitchMap$android$graphics$Paint$Join;
    public static final int[] $SwitchMap$android$graphics$Path$FillType;

    static {
        int[] capMap = new int[Paint.Cap.values().length];
        // Catching NoSuchFieldError lets initialisation finish if a constant is absent at runtime;
        // that entry just stays 0.
        try {
            capMap[Paint.Cap.SQUARE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            capMap[Paint.Cap.ROUND.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$android$graphics$Paint$Cap = capMap;
        int[] joinMap = new int[Paint.Join.values().length];
        try {
            joinMap[Paint.Join.MITER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            joinMap[Paint.Join.ROUND.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$android$graphics$Paint$Join = joinMap;
        int[] fillTypeMap = new int[Path.FillType.values().length];
        try {
            fillTypeMap[Path.FillType.EVEN_ODD.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$android$graphics$Path$FillType = fillTypeMap;
    }
}

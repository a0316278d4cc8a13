/*
 * Gives callers attribute-id arrays and fixed positions into them, with no methods, no instances
 * and no state beyond these static members. Every position constant shown holds the number after
 * INDEX_ in its own name and stays below the length of the array it names, so
 * STYLEABLE_n[STYLEABLE_n_INDEX_k] never goes out of bounds. The positions are compile-time
 * constants, and Java copies them into each class that reads them. The arrays are created once,
 * when this class is initialized, and callers read them by reference. A changed position therefore
 * reaches a caller only after that caller is recompiled, while a changed array reaches it as soon
 * as this class is rebuilt.
 */
package app.resources;

// ============================================================================
// ResourceIds: styleable attribute arrays and attribute positions within them
// ============================================================================
public final class ResourceIds {
    // Attribute positions; STYLEABLE_n_INDEX_k is position k in STYLEABLE_n
    public static final int STYLEABLE_11_INDEX_0 = 0;
    /**
     * STYLEABLE_11 holds 9 entries, and every position from 0 through 8 has a constant, so INDEX_8
     * names the last slot. Example: STYLEABLE_11[STYLEABLE_11_INDEX_3] is 2130903526. That same id
     * sits at position 9 in STYLEABLE_75 and at position 6 in STYLEABLE_121, so a position means
     * something only when paired with the array whose number it carries.
     */
    public static final int STYLEABLE_11_INDEX_1 = 1;
    public static final int STYLEABLE_11_INDEX_2 = 2;
    public static final int STYLEABLE_11_INDEX_3 = 3;
    public static final int STYLEABLE_11_INDEX_4 = 4;
    public static final int STYLEABLE_11_INDEX_5 = 5;
    public static final int STYLEABLE_11_INDEX_6 = 6;
    public static final int STYLEABLE_11_INDEX_7 = 7;
    public static final int STYLEABLE_11_INDEX_8 = 8;
    /**
     * The three STYLEABLE_13 positions cover the whole array. Its entries run 2130903845,
     * 2130903846, 2130903847, so INDEX_2 reads 2130903847.
     */
    public static final int STYLEABLE_13_INDEX_0 = 0;
    public static final int STYLEABLE_13_INDEX_1 = 1;
    public static final int STYLEABLE_13_INDEX_2 = 2;
    /**
     * STYLEABLE_20 has 27 entries, and all 27 positions are named. Neighbouring ids need not be
     * consecutive: position 6 reads 2130903142 and position 7 reads 2130903144. Position 18 jumps
     * to 2130903681 after 2130903154 at position 17, so a position cannot be found from an id by
     * subtraction.
     */
    public static final int STYLEABLE_20_INDEX_0 = 0;
    public static final int STYLEABLE_20_INDEX_1 = 1;
    public static final int STYLEABLE_20_INDEX_2 = 2;
    public static final int STYLEABLE_20_INDEX_3 = 3;
    public static final int STYLEABLE_20_INDEX_4 = 4;
    public static final int STYLEABLE_20_INDEX_5 = 5;
    public static final int STYLEABLE_20_INDEX_6 = 6;
    public static final int STYLEABLE_20_INDEX_7 = 7;
    public static final int STYLEABLE_20_INDEX_8 = 8;
    public static final int STYLEABLE_20_INDEX_9 = 9;
    public static final int STYLEABLE_20_INDEX_10 = 10;
    public static final int STYLEABLE_20_INDEX_11 = 11;
    public static final int STYLEABLE_20_INDEX_12 = 12;
    public static final int STYLEABLE_20_INDEX_13 = 13;
    public static final int STYLEABLE_20_INDEX_14 = 14;
    public static final int STYLEABLE_20_INDEX_15 = 15;
    public static final int STYLEABLE_20_INDEX_16 = 16;
    public static final int STYLEABLE_20_INDEX_17 = 17;
    public static final int STYLEABLE_20_INDEX_18 = 18;
    public static final int STYLEABLE_20_INDEX_19 = 19;
    public static final int STYLEABLE_20_INDEX_20 = 20;
    public static final int STYLEABLE_20_INDEX_21 = 21;
    public static final int STYLEABLE_20_INDEX_22 = 22;
    public static final int STYLEABLE_20_INDEX_23 = 23;
    public static final int STYLEABLE_20_INDEX_24 = 24;
    public static final int STYLEABLE_20_INDEX_25 = 25;
    public static final int STYLEABLE_20_INDEX_26 = 26;
    /**
     * STYLEABLE_21 has 9 entries, and its constants start at 1 rather than 0. Position 0, holding
     * 16843065, has no name here but still fills the first slot. INDEX_1 therefore reads
     * 2130903670, the second entry.
     */
    public static final int STYLEABLE_21_INDEX_1 = 1;
    public static final int STYLEABLE_21_INDEX_2 = 2;
    public static final int STYLEABLE_21_INDEX_3 = 3;
    public static final int STYLEABLE_21_INDEX_4 = 4;
    public static final int STYLEABLE_21_INDEX_5 = 5;
    public static final int STYLEABLE_21_INDEX_6 = 6;
    public static final int STYLEABLE_21_INDEX_7 = 7;
    public static final int STYLEABLE_21_INDEX_8 = 8;
    /**
     * STYLEABLE_24 has 24 entries. Positions 0 through 21 and 23 are named, and 22 is not. Slot 22
     * (2130904254) stays in the array, which keeps INDEX_23 on 2130904258, the last entry. If an
     * entry were taken out without renumbering the later constants, each of them would read the id
     * that used to sit one slot further on.
     */
    public static final int STYLEABLE_24_INDEX_0 = 0;
    public static final int STYLEABLE_24_INDEX_1 = 1;
    public static final int STYLEABLE_24_INDEX_2 = 2;
    public static final int STYLEABLE_24_INDEX_3 = 3;
    public static final int STYLEABLE_24_INDEX_4 = 4;
    public static final int STYLEABLE_24_INDEX_5 = 5;
    public static final int STYLEABLE_24_INDEX_6 = 6;
    public static final int STYLEABLE_24_INDEX_7 = 7;
    public static final int STYLEABLE_24_INDEX_8 = 8;
    public static final int STYLEABLE_24_INDEX_9 = 9;
    public static final int STYLEABLE_24_INDEX_10 = 10;
    public static final int STYLEABLE_24_INDEX_11 = 11;
    public static final int STYLEABLE_24_INDEX_12 = 12;
    public static final int STYLEABLE_24_INDEX_13 = 13;
    public static final int STYLEABLE_24_INDEX_14 = 14;
    public static final int STYLEABLE_24_INDEX_15 = 15;
    public static final int STYLEABLE_24_INDEX_16 = 16;
    public static final int STYLEABLE_24_INDEX_17 = 17;
    public static final int STYLEABLE_24_INDEX_18 = 18;
    public static final int STYLEABLE_24_INDEX_19 = 19;
    public static final int STYLEABLE_24_INDEX_20 = 20;
    public static final int STYLEABLE_24_INDEX_21 = 21;
    public static final int STYLEABLE_24_INDEX_23 = 23;
    /**
     * Only one of the 13 positions in STYLEABLE_27 is named. INDEX_3 reads 2130903224, the fourth
     * entry, which follows 16843071, 16843072 and 2130903223.
     */
    public static final int STYLEABLE_27_INDEX_3 = 3;
    /**
     * STYLEABLE_28 has 11 entries, running from 2130903235 to 2130903245 in steps of one. Only
     * position 0 is named, and it reads 2130903235.
     */
    public static final int STYLEABLE_28_INDEX_0 = 0;
    /**
     * STYLEABLE_30 is 42 entries long. Positions 0 through 37 and 39 through 41 are named;
     * position 38, which holds 2130904254, is not. Position 37 reads 2130904246, and position 41
     * reads 2130904468, the last entry.
     */
    public static final int STYLEABLE_30_INDEX_0 = 0;
    public static final int STYLEABLE_30_INDEX_1 = 1;
    public static final int STYLEABLE_30_INDEX_2 = 2;
    public static final int STYLEABLE_30_INDEX_3 = 3;
    public static final int STYLEABLE_30_INDEX_4 = 4;
    public static final int STYLEABLE_30_INDEX_5 = 5;
    public static final int STYLEABLE_30_INDEX_6 = 6;
    public static final int STYLEABLE_30_INDEX_7 = 7;
    public static final int STYLEABLE_30_INDEX_8 = 8;
    public static final int STYLEABLE_30_INDEX_9 = 9;
    public static final int STYLEABLE_30_INDEX_10 = 10;
    public static final int STYLEABLE_30_INDEX_11 = 11;
    public static final int STYLEABLE_30_INDEX_12 = 12;
    public static final int STYLEABLE_30_INDEX_13 = 13;
    public static final int STYLEABLE_30_INDEX_14 = 14;
    public static final int STYLEABLE_30_INDEX_15 = 15;
    public static final int STYLEABLE_30_INDEX_16 = 16;
    public static final int STYLEABLE_30_INDEX_17 = 17;
    public static final int STYLEABLE_30_INDEX_18 = 18;
    public static final int STYLEABLE_30_INDEX_19 = 19;
    public static final int STYLEABLE_30_INDEX_20 = 20;
    public static final int STYLEABLE_30_INDEX_21 = 21;
    public static final int STYLEABLE_30_INDEX_22 = 22;
    public static final int STYLEABLE_30_INDEX_23 = 23;
    public static final int STYLEABLE_30_INDEX_24 = 24;
    public static final int STYLEABLE_30_INDEX_25 = 25;
    public static final int STYLEABLE_30_INDEX_26 = 26;
    public static final int STYLEABLE_30_INDEX_27 = 27;
    public static final int STYLEABLE_30_INDEX_28 = 28;
    public static final int STYLEABLE_30_INDEX_29 = 29;
    public static final int STYLEABLE_30_INDEX_30 = 30;
    public static final int STYLEABLE_30_INDEX_31 = 31;
    public static final int STYLEABLE_30_INDEX_32 = 32;
    public static final int STYLEABLE_30_INDEX_33 = 33;
    public static final int STYLEABLE_30_INDEX_34 = 34;
    public static final int STYLEABLE_30_INDEX_35 = 35;
    public static final int STYLEABLE_30_INDEX_36 = 36;
    public static final int STYLEABLE_30_INDEX_37 = 37;
    /**
     * Skipping 38 shifts nothing. INDEX_39 still reads the fortieth entry, 2130904266, because
     * each constant is a literal and not a count of the constants above it.
     */
    public static final int STYLEABLE_30_INDEX_39 = 39;
    public static final int STYLEABLE_30_INDEX_40 = 40;
    public static final int STYLEABLE_30_INDEX_41 = 41;
    /**
     * STYLEABLE_32 holds 2130903713, 2130903715 and 2130903716, and its three positions cover it
     * fully. The missing 2130903714 in the ids has no effect on positions.
     */
    public static final int STYLEABLE_32_INDEX_0 = 0;
    public static final int STYLEABLE_32_INDEX_1 = 1;
    public static final int STYLEABLE_32_INDEX_2 = 2;
    /**
     * STYLEABLE_33 has two entries, 2130903294 and 2130903297, and both positions are named.
     */
    public static final int STYLEABLE_33_INDEX_0 = 0;
    public static final int STYLEABLE_33_INDEX_1 = 1;
    /**
     * In STYLEABLE_34, INDEX_1 reads 2130903959. That same id is the single entry of
     * STYLEABLE_108, where it is reached through STYLEABLE_108_INDEX_0.
     */
    public static final int STYLEABLE_34_INDEX_0 = 0;
    public static final int STYLEABLE_34_INDEX_1 = 1;
    public static final int STYLEABLE_34_INDEX_2 = 2;
    /**
     * STYLEABLE_35 has 24 entries, and all 24 positions from 0 to 23 are named. Its first three
     * ids are 2130903309, 2130903310 and 2130903311; position 3 then jumps to 2130903406. INDEX_23
     * reads 2130904556.
     */
    public static final int STYLEABLE_35_INDEX_0 = 0;
    public static final int STYLEABLE_35_INDEX_1 = 1;
    public static final int STYLEABLE_35_INDEX_2 = 2;
    public static final int STYLEABLE_35_INDEX_3 = 3;
    public static final int STYLEABLE_35_INDEX_4 = 4;
    public static final int STYLEABLE_35_INDEX_5 = 5;
    public static final int STYLEABLE_35_INDEX_6 = 6;
    public static final int STYLEABLE_35_INDEX_7 = 7;
    public static final int STYLEABLE_35_INDEX_8 = 8;
    public static final int STYLEABLE_35_INDEX_9 = 9;
    public static final int STYLEABLE_35_INDEX_10 = 10;
    public static final int STYLEABLE_35_INDEX_11 = 11;
    public static final int STYLEABLE_35_INDEX_12 = 12;
    public static final int STYLEABLE_35_INDEX_13 = 13;
    public static final int STYLEABLE_35_INDEX_14 = 14;
    public static final int STYLEABLE_35_INDEX_15 = 15;
    public static final int STYLEABLE_35_INDEX_16 = 16;
    public static final int STYLEABLE_35_INDEX_17 = 17;
    public static final int STYLEABLE_35_INDEX_18 = 18;
    public static final int STYLEABLE_35_INDEX_19 = 19;
    public static final int STYLEABLE_35_INDEX_20 = 20;
    public static final int STYLEABLE_35_INDEX_21 = 21;
    public static final int STYLEABLE_35_INDEX_22 = 22;
    public static final int STYLEABLE_35_INDEX_23 = 23;
    /**
     * Both positions of STYLEABLE_36 are named: 0 reads 2130903776 and 1 reads 2130903777.
     */
    public static final int STYLEABLE_36_INDEX_0 = 0;
    public static final int STYLEABLE_36_INDEX_1 = 1;
    /**
     * STYLEABLE_49 holds 2130903159 and 2130903160. STYLEABLE_51 holds 2130903159 alone, so index
     * 0 gives the same id in both. They are still separate array objects, each created by its own
     * expression.
     */
    public static final int STYLEABLE_49_INDEX_0 = 0;
    public static final int STYLEABLE_49_INDEX_1 = 1;
    /**
     * STYLEABLE_51 has length 1, so 0 is its only valid position; any other index throws
     * ArrayIndexOutOfBoundsException at run time.
     */
    public static final int STYLEABLE_51_INDEX_0 = 0;
    /**
     * STYLEABLE_55 has three entries, 16843017, 16843264 and 2130903653, and each is reached
     * through one of these positions.
     */
    public static final int STYLEABLE_55_INDEX_0 = 0;
    public static final int STYLEABLE_55_INDEX_1 = 1;
    public static final int STYLEABLE_55_INDEX_2 = 2;
    /**
     * STYLEABLE_70 holds 2130903710 and 2130903714, and both positions are named.
     */
    public static final int STYLEABLE_70_INDEX_0 = 0;
    public static final int STYLEABLE_70_INDEX_1 = 1;
    /**
     * All seven positions of STYLEABLE_74 are named. INDEX_2 reads 2130903518, and INDEX_6 reads
     * 2130904276, the last entry.
     */
    public static final int STYLEABLE_74_INDEX_0 = 0;
    public static final int STYLEABLE_74_INDEX_1 = 1;
    public static final int STYLEABLE_74_INDEX_2 = 2;
    public static final int STYLEABLE_74_INDEX_3 = 3;
    public static final int STYLEABLE_74_INDEX_4 = 4;
    public static final int STYLEABLE_74_INDEX_5 = 5;
    public static final int STYLEABLE_74_INDEX_6 = 6;
    /**
     * STYLEABLE_75 has 22 entries. Positions 0 to 16 and 19 to 21 are named. Positions 17 and 18,
     * holding 2130904246 and 2130904254, are not.
     */
    public static final int STYLEABLE_75_INDEX_0 = 0;
    public static final int STYLEABLE_75_INDEX_1 = 1;
    public static final int STYLEABLE_75_INDEX_2 = 2;
    public static final int STYLEABLE_75_INDEX_3 = 3;
    public static final int STYLEABLE_75_INDEX_4 = 4;
    public static final int STYLEABLE_75_INDEX_5 = 5;
    public static final int STYLEABLE_75_INDEX_6 = 6;
    public static final int STYLEABLE_75_INDEX_7 = 7;
    public static final int STYLEABLE_75_INDEX_8 = 8;
    public static final int STYLEABLE_75_INDEX_9 = 9;
    public static final int STYLEABLE_75_INDEX_10 = 10;
    public static final int STYLEABLE_75_INDEX_11 = 11;
    public static final int STYLEABLE_75_INDEX_12 = 12;
    public static final int STYLEABLE_75_INDEX_13 = 13;
    public static final int STYLEABLE_75_INDEX_14 = 14;
    public static final int STYLEABLE_75_INDEX_15 = 15;
    public static final int STYLEABLE_75_INDEX_16 = 16;
    /**
     * INDEX_19 reads 2130904330, and INDEX_21 reads 2130904555, the last entry. They keep their
     * literal values whatever the two unnamed slots before them hold.
     */
    public static final int STYLEABLE_75_INDEX_19 = 19;
    public static final int STYLEABLE_75_INDEX_20 = 20;
    public static final int STYLEABLE_75_INDEX_21 = 21;
    /**
     * STYLEABLE_76 has four entries, and all four positions are named; position 0 reads 16842766.
     */
    public static final int STYLEABLE_76_INDEX_0 = 0;
    public static final int STYLEABLE_76_INDEX_1 = 1;
    public static final int STYLEABLE_76_INDEX_2 = 2;
    public static final int STYLEABLE_76_INDEX_3 = 3;
    /**
     * STYLEABLE_77 has 11 entries. Positions 1 to 5 and 7 to 10 are named. Positions 0 (16843277)
     * and 6 (2130904077) are not. INDEX_7 therefore reads 2130904176, and INDEX_10 reads
     * 2130904639.
     */
    public static final int STYLEABLE_77_INDEX_1 = 1;
    public static final int STYLEABLE_77_INDEX_2 = 2;
    public static final int STYLEABLE_77_INDEX_3 = 3;
    public static final int STYLEABLE_77_INDEX_4 = 4;
    public static final int STYLEABLE_77_INDEX_5 = 5;
    public static final int STYLEABLE_77_INDEX_7 = 7;
    public static final int STYLEABLE_77_INDEX_8 = 8;
    public static final int STYLEABLE_77_INDEX_9 = 9;
    public static final int STYLEABLE_77_INDEX_10 = 10;
    /**
     * STYLEABLE_78 has ten entries, and all ten positions are named. Positions 0 to 3 read
     * 16843191 to 16843194, and INDEX_9 reads 2130903752.
     */
    public static final int STYLEABLE_78_INDEX_0 = 0;
    public static final int STYLEABLE_78_INDEX_1 = 1;
    public static final int STYLEABLE_78_INDEX_2 = 2;
    public static final int STYLEABLE_78_INDEX_3 = 3;
    public static final int STYLEABLE_78_INDEX_4 = 4;
    public static final int STYLEABLE_78_INDEX_5 = 5;
    public static final int STYLEABLE_78_INDEX_6 = 6;
    public static final int STYLEABLE_78_INDEX_7 = 7;
    public static final int STYLEABLE_78_INDEX_8 = 8;
    public static final int STYLEABLE_78_INDEX_9 = 9;
    /**
     * STYLEABLE_79 has 13 entries. Positions 0 to 7, 11 and 12 are named. Positions 8, 9 and 10
     * (2130904246, 2130904254 and 2130904320) are not. INDEX_7 reads 2130904192.
     */
    public static final int STYLEABLE_79_INDEX_0 = 0;
    public static final int STYLEABLE_79_INDEX_1 = 1;
    public static final int STYLEABLE_79_INDEX_2 = 2;
    public static final int STYLEABLE_79_INDEX_3 = 3;
    public static final int STYLEABLE_79_INDEX_4 = 4;
    public static final int STYLEABLE_79_INDEX_5 = 5;
    public static final int STYLEABLE_79_INDEX_6 = 6;
    public static final int STYLEABLE_79_INDEX_7 = 7;
    /**
     * INDEX_11 and INDEX_12 read 2130904330 and 2130904331, the final two entries. These are the
     * same two ids found at positions 19 and 20 of STYLEABLE_75.
     */
    public static final int STYLEABLE_79_INDEX_11 = 11;
    public static final int STYLEABLE_79_INDEX_12 = 12;
    /**
     * STYLEABLE_80 has 11 entries, and every position from 0 to 10 except 5 is named. Slot 5 holds
     * 2130903210. INDEX_6 reads 2130903246, and INDEX_10 reads 2130904607.
     */
    public static final int STYLEABLE_80_INDEX_0 = 0;
    public static final int STYLEABLE_80_INDEX_1 = 1;
    public static final int STYLEABLE_80_INDEX_2 = 2;
    public static final int STYLEABLE_80_INDEX_3 = 3;
    public static final int STYLEABLE_80_INDEX_4 = 4;
    public static final int STYLEABLE_80_INDEX_6 = 6;
    public static final int STYLEABLE_80_INDEX_7 = 7;
    public static final int STYLEABLE_80_INDEX_8 = 8;
    public static final int STYLEABLE_80_INDEX_9 = 9;
    public static final int STYLEABLE_80_INDEX_10 = 10;
    /**
     * STYLEABLE_83 holds 2130903210 and 2130904607. Its second id is also the sole entry of
     * STYLEABLE_128 and the last entry of STYLEABLE_80, each reached through a different position.
     */
    public static final int STYLEABLE_83_INDEX_0 = 0;
    public static final int STYLEABLE_83_INDEX_1 = 1;
    /**
     * STYLEABLE_84 holds only 2130904246 and 2130904254. The same pair appears inside many larger
     * arrays, for example at positions 8 and 9 of STYLEABLE_121 and at positions 37 and 38 of
     * STYLEABLE_30. INDEX_0 and INDEX_1 here therefore apply to STYLEABLE_84 alone.
     */
    public static final int STYLEABLE_84_INDEX_0 = 0;
    public static final int STYLEABLE_84_INDEX_1 = 1;
    /**
     * STYLEABLE_86 and STYLEABLE_87 share their entries at positions 1 and 2 (16844159 and
     * 2130903853). They differ only at position 0, where 86 holds 16843958 and 87 holds 16842804.
     * Each has its own three constants.
     */
    public static final int STYLEABLE_86_INDEX_0 = 0;
    public static final int STYLEABLE_86_INDEX_1 = 1;
    public static final int STYLEABLE_86_INDEX_2 = 2;
    public static final int STYLEABLE_87_INDEX_0 = 0;
    public static final int STYLEABLE_87_INDEX_1 = 1;
    public static final int STYLEABLE_87_INDEX_2 = 2;
    /**
     * All five positions of STYLEABLE_89 are named. INDEX_0 reads 2130903877, and INDEX_4 reads
     * 2130904541.
     */
    public static final int STYLEABLE_89_INDEX_0 = 0;
    public static final int STYLEABLE_89_INDEX_1 = 1;
    public static final int STYLEABLE_89_INDEX_2 = 2;
    public static final int STYLEABLE_89_INDEX_3 = 3;
    public static final int STYLEABLE_89_INDEX_4 = 4;
    /**
     * STYLEABLE_108 and STYLEABLE_113 each hold one entry, so INDEX_0 is their only valid
     * position.
     */
    public static final int STYLEABLE_108_INDEX_0 = 0;
    /**
     * STYLEABLE_111 holds 12 entries, but only position 0, which reads 16842948, is named here.
     */
    public static final int STYLEABLE_111_INDEX_0 = 0;
    public static final int STYLEABLE_113_INDEX_0 = 0;
    /**
     * STYLEABLE_116 has ten entries, and all ten positions are named. The ids skip 2130903434, so
     * INDEX_4 reads 2130903433, INDEX_5 reads 2130903435 and INDEX_9 reads 2130903439.
     */
    public static final int STYLEABLE_116_INDEX_0 = 0;
    public static final int STYLEABLE_116_INDEX_1 = 1;
    public static final int STYLEABLE_116_INDEX_2 = 2;
    public static final int STYLEABLE_116_INDEX_3 = 3;
    public static final int STYLEABLE_116_INDEX_4 = 4;
    public static final int STYLEABLE_116_INDEX_5 = 5;
    public static final int STYLEABLE_116_INDEX_6 = 6;
    public static final int STYLEABLE_116_INDEX_7 = 7;
    public static final int STYLEABLE_116_INDEX_8 = 8;
    public static final int STYLEABLE_116_INDEX_9 = 9;
    /**
     * STYLEABLE_118 has eight entries, but only positions 2 to 6 are named. INDEX_2 reads
     * 16843840, INDEX_3 reads 2130903136 and INDEX_6 reads 2130904246. Slots 0, 1 and 7 stay in
     * the array without a name.
     */
    public static final int STYLEABLE_118_INDEX_2 = 2;
    public static final int STYLEABLE_118_INDEX_3 = 3;
    public static final int STYLEABLE_118_INDEX_4 = 4;
    public static final int STYLEABLE_118_INDEX_5 = 5;
    public static final int STYLEABLE_118_INDEX_6 = 6;
    /**
     * STYLEABLE_121 has ten entries, and all ten positions are named. INDEX_0 reads 16843039,
     * INDEX_6 reads 2130903526 and INDEX_9 reads 2130904254.
     */
    public static final int STYLEABLE_121_INDEX_0 = 0;
    public static final int STYLEABLE_121_INDEX_1 = 1;
    public static final int STYLEABLE_121_INDEX_2 = 2;
    public static final int STYLEABLE_121_INDEX_3 = 3;
    public static final int STYLEABLE_121_INDEX_4 = 4;
    public static final int STYLEABLE_121_INDEX_5 = 5;
    public static final int STYLEABLE_121_INDEX_6 = 6;
    public static final int STYLEABLE_121_INDEX_7 = 7;
    public static final int STYLEABLE_121_INDEX_8 = 8;
    public static final int STYLEABLE_121_INDEX_9 = 9;
    /**
     * STYLEABLE_129 holds 16842754, 16842994 and 16843087, and the three positions cover it fully.
     */
    public static final int STYLEABLE_129_INDEX_0 = 0;
    public static final int STYLEABLE_129_INDEX_1 = 1;
    public static final int STYLEABLE_129_INDEX_2 = 2;
    /**
     * STYLEABLE_130 has 27 entries, and all positions from 0 to 26 are named. For positions 0 to
     * 21, the id equals 2130904373 plus the position, so INDEX_21 reads 2130904394. That rule
     * stops holding after 21: INDEX_22 reads 2130904396 and INDEX_24 reads 2130904399.
     */
    public static final int STYLEABLE_130_INDEX_0 = 0;
    public static final int STYLEABLE_130_INDEX_1 = 1;
    public static final int STYLEABLE_130_INDEX_2 = 2;
    public static final int STYLEABLE_130_INDEX_3 = 3;
    public static final int STYLEABLE_130_INDEX_4 = 4;
    public static final int STYLEABLE_130_INDEX_5 = 5;
    public static final int STYLEABLE_130_INDEX_6 = 6;
    public static final int STYLEABLE_130_INDEX_7 = 7;
    public static final int STYLEABLE_130_INDEX_8 = 8;
    public static final int STYLEABLE_130_INDEX_9 = 9;
    public static final int STYLEABLE_130_INDEX_10 = 10;
    public static final int STYLEABLE_130_INDEX_11 = 11;
    public static final int STYLEABLE_130_INDEX_12 = 12;
    public static final int STYLEABLE_130_INDEX_13 = 13;
    public static final int STYLEABLE_130_INDEX_14 = 14;
    public static final int STYLEABLE_130_INDEX_15 = 15;
    public static final int STYLEABLE_130_INDEX_16 = 16;
    public static final int STYLEABLE_130_INDEX_17 = 17;
    public static final int STYLEABLE_130_INDEX_18 = 18;
    public static final int STYLEABLE_130_INDEX_19 = 19;
    public static final int STYLEABLE_130_INDEX_20 = 20;
    public static final int STYLEABLE_130_INDEX_21 = 21;
    public static final int STYLEABLE_130_INDEX_22 = 22;
    public static final int STYLEABLE_130_INDEX_23 = 23;
    public static final int STYLEABLE_130_INDEX_24 = 24;
    public static final int STYLEABLE_130_INDEX_25 = 25;
    public static final int STYLEABLE_130_INDEX_26 = 26;
    /**
     * STYLEABLE_131 has 16 entries. Positions 0 to 10, 12 and 14 are named. Positions 11, 13 and
     * 15 (16844165, 2130903649 and 2130904463) are not. INDEX_12 reads 2130903640, and INDEX_14
     * reads 2130904408.
     */
    public static final int STYLEABLE_131_INDEX_0 = 0;
    public static final int STYLEABLE_131_INDEX_1 = 1;
    public static final int STYLEABLE_131_INDEX_2 = 2;
    public static final int STYLEABLE_131_INDEX_3 = 3;
    public static final int STYLEABLE_131_INDEX_4 = 4;
    public static final int STYLEABLE_131_INDEX_5 = 5;
    public static final int STYLEABLE_131_INDEX_6 = 6;
    public static final int STYLEABLE_131_INDEX_7 = 7;
    public static final int STYLEABLE_131_INDEX_8 = 8;
    public static final int STYLEABLE_131_INDEX_9 = 9;
    public static final int STYLEABLE_131_INDEX_10 = 10;
    public static final int STYLEABLE_131_INDEX_12 = 12;
    public static final int STYLEABLE_131_INDEX_14 = 14;
    /**
     * STYLEABLE_132 holds the single id 2130904458, reached through INDEX_0.
     */
    public static final int STYLEABLE_132_INDEX_0 = 0;
    /**
     * Of the arrays given position constants, STYLEABLE_133 is the longest, with 74 entries.
     * Positions 0 to 61 and 64 to 73 are named. Positions 62 and 63 (2130904246 and 2130904254)
     * are not. INDEX_0 reads 16842766, and INDEX_7 reads 2130903182.
     */
    public static final int STYLEABLE_133_INDEX_0 = 0;
    public static final int STYLEABLE_133_INDEX_1 = 1;
    public static final int STYLEABLE_133_INDEX_2 = 2;
    public static final int STYLEABLE_133_INDEX_3 = 3;
    public static final int STYLEABLE_133_INDEX_4 = 4;
    public static final int STYLEABLE_133_INDEX_5 = 5;
    public static final int STYLEABLE_133_INDEX_6 = 6;
    public static final int STYLEABLE_133_INDEX_7 = 7;
    public static final int STYLEABLE_133_INDEX_8 = 8;
    public static final int STYLEABLE_133_INDEX_9 = 9;
    public static final int STYLEABLE_133_INDEX_10 = 10;
    public static final int STYLEABLE_133_INDEX_11 = 11;
    public static final int STYLEABLE_133_INDEX_12 = 12;
    public static final int STYLEABLE_133_INDEX_13 = 13;
    public static final int STYLEABLE_133_INDEX_14 = 14;
    public static final int STYLEABLE_133_INDEX_15 = 15;
    public static final int STYLEABLE_133_INDEX_16 = 16;
    public static final int STYLEABLE_133_INDEX_17 = 17;
    public static final int STYLEABLE_133_INDEX_18 = 18;
    public static final int STYLEABLE_133_INDEX_19 = 19;
    public static final int STYLEABLE_133_INDEX_20 = 20;
    public static final int STYLEABLE_133_INDEX_21 = 21;
    public static final int STYLEABLE_133_INDEX_22 = 22;
    public static final int STYLEABLE_133_INDEX_23 = 23;
    public static final int STYLEABLE_133_INDEX_24 = 24;
    public static final int STYLEABLE_133_INDEX_25 = 25;
    public static final int STYLEABLE_133_INDEX_26 = 26;
    public static final int STYLEABLE_133_INDEX_27 = 27;
    public static final int STYLEABLE_133_INDEX_28 = 28;
    public static final int STYLEABLE_133_INDEX_29 = 29;
    public static final int STYLEABLE_133_INDEX_30 = 30;
    public static final int STYLEABLE_133_INDEX_31 = 31;
    public static final int STYLEABLE_133_INDEX_32 = 32;
    public static final int STYLEABLE_133_INDEX_33 = 33;
    public static final int STYLEABLE_133_INDEX_34 = 34;
    public static final int STYLEABLE_133_INDEX_35 = 35;
    public static final int STYLEABLE_133_INDEX_36 = 36;
    public static final int STYLEABLE_133_INDEX_37 = 37;
    public static final int STYLEABLE_133_INDEX_38 = 38;
    public static final int STYLEABLE_133_INDEX_39 = 39;
    public static final int STYLEABLE_133_INDEX_40 = 40;
    public static final int STYLEABLE_133_INDEX_41 = 41;
    public static final int STYLEABLE_133_INDEX_42 = 42;
    public static final int STYLEABLE_133_INDEX_43 = 43;
    public static final int STYLEABLE_133_INDEX_44 = 44;
    public static final int STYLEABLE_133_INDEX_45 = 45;
    public static final int STYLEABLE_133_INDEX_46 = 46;
    public static final int STYLEABLE_133_INDEX_47 = 47;
    public static final int STYLEABLE_133_INDEX_48 = 48;
    public static final int STYLEABLE_133_INDEX_49 = 49;
    public static final int STYLEABLE_133_INDEX_50 = 50;
    public static final int STYLEABLE_133_INDEX_51 = 51;
    public static final int STYLEABLE_133_INDEX_52 = 52;
    public static final int STYLEABLE_133_INDEX_53 = 53;
    public static final int STYLEABLE_133_INDEX_54 = 54;
    public static final int STYLEABLE_133_INDEX_55 = 55;
    public static final int STYLEABLE_133_INDEX_56 = 56;
    public static final int STYLEABLE_133_INDEX_57 = 57;
    public static final int STYLEABLE_133_INDEX_58 = 58;
    public static final int STYLEABLE_133_INDEX_59 = 59;
    public static final int STYLEABLE_133_INDEX_60 = 60;
    public static final int STYLEABLE_133_INDEX_61 = 61;
    /**
     * INDEX_64 reads 2130904308, the first entry after the two unnamed slots. INDEX_73 reads
     * 2130904345, the last entry of STYLEABLE_133.
     */
    public static final int STYLEABLE_133_INDEX_64 = 64;
    public static final int STYLEABLE_133_INDEX_65 = 65;
    public static final int STYLEABLE_133_INDEX_66 = 66;
    public static final int STYLEABLE_133_INDEX_67 = 67;
    public static final int STYLEABLE_133_INDEX_68 = 68;
    public static final int STYLEABLE_133_INDEX_69 = 69;
    public static final int STYLEABLE_133_INDEX_70 = 70;
    public static final int STYLEABLE_133_INDEX_71 = 71;
    public static final int STYLEABLE_133_INDEX_72 = 72;
    public static final int STYLEABLE_133_INDEX_73 = 73;
    /**
     * STYLEABLE_134 has three entries, 16842804, 2130903542 and 2130903543, and all three
     * positions are named. It is the highest-numbered array that has position constants.
     */
    public static final int STYLEABLE_134_INDEX_0 = 0;
    public static final int STYLEABLE_134_INDEX_1 = 1;
    public static final int STYLEABLE_134_INDEX_2 = 2;
    // Styleable attribute arrays
    public static final int[] STYLEABLE_1 = new int[]{2130903126, 2130903134, 2130903135, 2130903393, 2130903394, 2130903395, 2130903396, 2130903397, 2130903398, 2130903459, 2130903483, 2130903484, 2130903526, 2130903665, 2130903673, 2130903679, 2130903680, 2130903686, 2130903711, 2130903734, 2130903876, 2130904072, 2130904152, 2130904167, 2130904168, 2130904338, 2130904342, 2130904540, 2130904554};
    /**
     * Each array below is created when the class is initialized, and every reader gets the same
     * instance. The final keyword fixes only the reference, so a write into an element would be
     * seen by all readers. STYLEABLE_2 holds one id and, like most arrays here, has no position
     * constants, so code that indexes it must count positions itself.
     */
    public static final int[] STYLEABLE_2 = new int[]{16842931};
    public static final int[] STYLEABLE_3 = new int[]{16843071};
    /**
     * STYLEABLE_4 has length 0 and contains no ids. Any index into it, 0 included, throws
     * ArrayIndexOutOfBoundsException, and a loop over it runs zero times.
     */
    public static final int[] STYLEABLE_4 = new int[0];
    public static final int[] STYLEABLE_5 = new int[]{2130903126, 2130903134, 2130903305, 2130903665, 2130904342, 2130904554};
    public static final int[] STYLEABLE_6 = new int[]{2130903568, 2130903717};
    public static final int[] STYLEABLE_7 = new int[]{16842994, 2130903202, 2130903205, 2130903860, 2130903861, 2130904067, 2130904269, 2130904277};
    /**
     * STYLEABLE_8 holds the same six ids in the same order as STYLEABLE_124, but the two are
     * separate objects: == between them is false, while Arrays.equals is true.
     */
    public static final int[] STYLEABLE_8 = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static final int[] STYLEABLE_9 = new int[]{16842960, 16843161};
    public static final int[] STYLEABLE_10 = new int[]{16843161, 16843849, 16843850, 16843851};
    /**
     * STYLEABLE_11 is the first array that the position constants above refer to. Its 9 entries
     * match INDEX_0 through INDEX_8.
     */
    public static final int[] STYLEABLE_11 = new int[]{16842964, 16843919, 16844096, 2130903526, 2130903569, 2130903849, 2130903850, 2130903851, 2130904327};
    public static final int[] STYLEABLE_12 = new int[]{2130904318, 2130904319, 2130904323, 2130904324};
    public static final int[] STYLEABLE_13 = new int[]{2130903845, 2130903846, 2130903847};
    /**
     * Like STYLEABLE_4, STYLEABLE_14 is empty. The two are distinct zero-length arrays.
     */
    public static final int[] STYLEABLE_14 = new int[0];
    public static final int[] STYLEABLE_15 = new int[]{16843033, 2130904304, 2130904517, 2130904518};
    public static final int[] STYLEABLE_16 = new int[]{16843074, 2130904511, 2130904512, 2130904513};
    public static final int[] STYLEABLE_17 = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
    public static final int[] STYLEABLE_18 = new int[]{16842804, 2130903117, 2130903118, 2130903119, 2130903120, 2130903121, 2130903506, 2130903507, 2130903508, 2130903509, 2130903511, 2130903512, 2130903513, 2130903514, 2130903530, 2130903604, 2130903640, 2130903649, 2130903762, 2130903853, 2130904408, 2130904463};
    /**
     * STYLEABLE_19 starts with 16842839 and 16842926, runs to 2130904635 and has no position
     * constants. Any position into it must be counted from 0 against this literal list, and
     * inserting an id shifts every id after it.
     */
    public static final int[] STYLEABLE_19 = new int[]{16842839, 16842926, 2130903043, 2130903044, 2130903045, 2130903046, 2130903047, 2130903048, 2130903049, 2130903050, 2130903051, 2130903052, 2130903053, 2130903054, 2130903055, 2130903057, 2130903058, 2130903059, 2130903060, 2130903061, 2130903062, 2130903063, 2130903064, 2130903065, 2130903066, 2130903067, 2130903068, 2130903069, 2130903070, 2130903071, 2130903072, 2130903073, 2130903074, 2130903075, 2130903083, 2130903086, 2130903087, 2130903088, 2130903089, 2130903115, 2130903175, 2130903194, 2130903195, 2130903196, 2130903197, 2130903198, 2130903207, 2130903208, 2130903251, 2130903262, 2130903318, 2130903319, 2130903320, 2130903322, 2130903323, 2130903324, 2130903325, 2130903350, 2130903352, 2130903374, 2130903426, 2130903480, 2130903481, 2130903482, 2130903486, 2130903491, 2130903519, 2130903520, 2130903523, 2130903524, 2130903525, 2130903679, 2130903702, 2130903856, 2130903857, 2130903858, 2130903859, 2130903862, 2130903863, 2130903864, 2130903865, 2130903866, 2130903867, 2130903868, 2130903869, 2130903870, 2130904112, 2130904113, 2130904114, 2130904151, 2130904153, 2130904175, 2130904177, 2130904178, 2130904179, 2130904232, 2130904235, 2130904236, 2130904237, 2130904289, 2130904290, 2130904350, 2130904431, 2130904433, 2130904434, 2130904435, 2130904437, 2130904438, 2130904439, 2130904440, 2130904451, 2130904452, 2130904557, 2130904558, 2130904561, 2130904562, 2130904612, 2130904626, 2130904627, 2130904628, 2130904629, 2130904630, 2130904631, 2130904632, 2130904633, 2130904634, 2130904635};
    /**
     * The 27 ids here pair one-to-one with STYLEABLE_20_INDEX_0 through INDEX_26. Adding or
     * removing an entry means renumbering those constants too.
     */
    public static final int[] STYLEABLE_20 = new int[]{2130903113, 2130903127, 2130903138, 2130903139, 2130903140, 2130903141, 2130903142, 2130903144, 2130903145, 2130903146, 2130903147, 2130903148, 2130903149, 2130903150, 2130903151, 2130903152, 2130903153, 2130903154, 2130903681, 2130903682, 2130903761, 2130903981, 2130903985, 2130904079, 2130904082, 2130904610, 2130904611};
    public static final int[] STYLEABLE_21 = new int[]{16843065, 2130903670, 2130903712, 2130903995, 2130904262, 2130904264, 2130904570, 2130904573, 2130904578};
    public static final int[] STYLEABLE_22 = new int[]{2130903085, 2130903136, 2130903526, 2130903587, 2130903588, 2130903589, 2130903590, 2130903591, 2130903592, 2130903593, 2130903674, 2130903990, 2130904071, 2130904104, 2130904106, 2130904107, 2130904189};
    public static final int[] STYLEABLE_23 = new int[]{16843072, 2130903383, 2130903728, 2130904246, 2130904254};
    /**
     * Slot 22 of this array, 2130904254, is the one position among STYLEABLE_24's 24 entries that
     * has no constant.
     */
    public static final int[] STYLEABLE_24 = new int[]{16843039, 16843040, 16843840, 2130903136, 2130903161, 2130903162, 2130903163, 2130903164, 2130903165, 2130903167, 2130903168, 2130903169, 2130903170, 2130903658, 2130903921, 2130903922, 2130903923, 2130904104, 2130904106, 2130904107, 2130904111, 2130904246, 2130904254, 2130904258};
    public static final int[] STYLEABLE_25 = new int[]{2130903091};
    public static final int[] STYLEABLE_26 = new int[]{2130904174, 2130904257};
    public static final int[] STYLEABLE_27 = new int[]{16843071, 16843072, 2130903223, 2130903224, 2130903225, 2130903229, 2130903230, 2130903233, 2130903399, 2130903400, 2130903402, 2130903403, 2130903405};
    public static final int[] STYLEABLE_28 = new int[]{2130903235, 2130903236, 2130903237, 2130903238, 2130903239, 2130903240, 2130903241, 2130903242, 2130903243, 2130903244, 2130903245};
    public static final int[] STYLEABLE_29 = new int[]{16843016, 2130903248, 2130903249, 2130903250};
    /**
     * The 42 ids here include 2130904254 at position 38, the one slot with no STYLEABLE_30
     * constant.
     */
    public static final int[] STYLEABLE_30 = new int[]{16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130903254, 2130903255, 2130903259, 2130903260, 2130903263, 2130903264, 2130903265, 2130903267, 2130903268, 2130903269, 2130903270, 2130903271, 2130903272, 2130903273, 2130903278, 2130903279, 2130903280, 2130903282, 2130903298, 2130903299, 2130903300, 2130903301, 2130903302, 2130903303, 2130903304, 2130903544, 2130903671, 2130903687, 2130903691, 2130904192, 2130904246, 2130904254, 2130904266, 2130904453, 2130904468};
    public static final int[] STYLEABLE_31 = new int[]{2130903253, 2130903274, 2130903275, 2130903276, 2130904241, 2130904278, 2130904279};
    public static final int[] STYLEABLE_32 = new int[]{2130903713, 2130903715, 2130903716};
    public static final int[] STYLEABLE_33 = new int[]{2130903294, 2130903297};
    public static final int[] STYLEABLE_34 = new int[]{2130903295, 2130903959, 2130904242};
    /**
     * There are twenty-four ids here, matched in order by STYLEABLE_35_INDEX_0 through INDEX_23.
     */
    public static final int[] STYLEABLE_35 = new int[]{2130903309, 2130903310, 2130903311, 2130903406, 2130903571, 2130903572, 2130903573, 2130903574, 2130903575, 2130903576, 2130903577, 2130903578, 2130903586, 2130903651, 2130903984, 2130904226, 2130904228, 2130904328, 2130904540, 2130904542, 2130904543, 2130904550, 2130904553, 2130904556};
    public static final int[] STYLEABLE_36 = new int[]{2130903776, 2130903777};
    public static final int[] STYLEABLE_37 = new int[]{16843173, 16843551, 16844359, 2130903092, 2130903757};
    public static final int[] STYLEABLE_38 = new int[]{16843015, 2130903199, 2130903210, 2130903211};
    public static final int[] STYLEABLE_39 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130903097, 2130903100, 2130903156, 2130903157, 2130903158, 2130903247, 2130903388, 2130903389, 2130903505, 2130903620, 2130903621, 2130903622, 2130903623, 2130903624, 2130903625, 2130903626, 2130903627, 2130903628, 2130903629, 2130903630, 2130903631, 2130903632, 2130903634, 2130903635, 2130903636, 2130903637, 2130903638, 2130903661, 2130903781, 2130903782, 2130903783, 2130903784, 2130903785, 2130903786, 2130903787, 2130903788, 2130903789, 2130903790, 2130903791, 2130903792, 2130903793, 2130903794, 2130903795, 2130903796, 2130903797, 2130903798, 2130903799, 2130903800, 2130903801, 2130903802, 2130903803, 2130903804, 2130903805, 2130903806, 2130903807, 2130903808, 2130903809, 2130903810, 2130903811, 2130903812, 2130903813, 2130903814, 2130903815, 2130903816, 2130903817, 2130903818, 2130903819, 2130903820, 2130903821, 2130903822, 2130903823, 2130903824, 2130903825, 2130903826, 2130903828, 2130903829, 2130903830, 2130903831, 2130903832, 2130903833, 2130903834, 2130903835, 2130903836, 2130903840, 2130903848, 2130904045, 2130904046, 2130904120, 2130904138, 2130904144, 2130904169, 2130904170, 2130904171, 2130904581, 2130904584, 2130904586, 2130904617};
    /**
     * STYLEABLE_40, like STYLEABLE_39 and STYLEABLE_42 around it, is a long list with no position
     * constants. These arrays share many ids, but often at different positions. For example,
     * 16842972 is entry 2 of STYLEABLE_39 and STYLEABLE_42 but entry 6 of STYLEABLE_40, so a
     * position valid in one array does not carry over to another.
     */
    public static final int[] STYLEABLE_40 = new int[]{16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997, 16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699, 16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130903156, 2130903157, 2130903158, 2130903247, 2130903286, 2130903287, 2130903288, 2130903289, 2130903290, 2130903385, 2130903388, 2130903389, 2130903620, 2130903621, 2130903622, 2130903623, 2130903624, 2130903625, 2130903626, 2130903627, 2130903628, 2130903629, 2130903630, 2130903631, 2130903632, 2130903634, 2130903635, 2130903636, 2130903637, 2130903638, 2130903661, 2130903770, 2130903781, 2130903782, 2130903783, 2130903784, 2130903785, 2130903786, 2130903787, 2130903788, 2130903789, 2130903790, 2130903791, 2130903792, 2130903793, 2130903794, 2130903795, 2130903796, 2130903797, 2130903798, 2130903799, 2130903800, 2130903801, 2130903802, 2130903803, 2130903804, 2130903805, 2130903806, 2130903807, 2130903808, 2130903809, 2130903810, 2130903811, 2130903812, 2130903813, 2130903814, 2130903815, 2130903816, 2130903817, 2130903818, 2130903819, 2130903820, 2130903821, 2130903822, 2130903823, 2130903824, 2130903825, 2130903826, 2130903828, 2130903829, 2130903830, 2130903831, 2130903832, 2130903833, 2130903834, 2130903835, 2130903836, 2130903840, 2130903841, 2130903848};
    public static final int[] STYLEABLE_41 = new int[]{2130903391, 2130904143};
    public static final int[] STYLEABLE_42 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130903097, 2130903100, 2130903156, 2130903157, 2130903158, 2130903247, 2130903384, 2130903388, 2130903389, 2130903478, 2130903505, 2130903620, 2130903621, 2130903622, 2130903623, 2130903624, 2130903625, 2130903626, 2130903627, 2130903628, 2130903629, 2130903630, 2130903631, 2130903632, 2130903634, 2130903635, 2130903636, 2130903637, 2130903638, 2130903661, 2130903781, 2130903782, 2130903783, 2130903784, 2130903785, 2130903786, 2130903787, 2130903788, 2130903789, 2130903790, 2130903791, 2130903792, 2130903793, 2130903794, 2130903795, 2130903796, 2130903797, 2130903798, 2130903800, 2130903801, 2130903802, 2130903803, 2130903804, 2130903805, 2130903806, 2130903807, 2130903808, 2130903809, 2130903810, 2130903811, 2130903812, 2130903813, 2130903814, 2130903815, 2130903816, 2130903817, 2130903818, 2130903819, 2130903820, 2130903821, 2130903823, 2130903824, 2130903825, 2130903826, 2130903828, 2130903829, 2130903830, 2130903831, 2130903832, 2130903833, 2130903834, 2130903835, 2130903836, 2130903840, 2130903848, 2130904045, 2130904046, 2130904120, 2130904138, 2130904144, 2130904171, 2130904584, 2130904586};
    public static final int[] STYLEABLE_43 = new int[]{2130903756, 2130904326};
    public static final int[] STYLEABLE_44 = new int[]{16842931, 2130903773, 2130903774, 2130903775, 2130903827, 2130903838, 2130903839};
    public static final int[] STYLEABLE_45 = new int[]{2130903112, 2130903453, 2130903454, 2130903455, 2130903456, 2130903457, 2130903458, 2130903460, 2130903461, 2130903462, 2130903992};
    public static final int[] STYLEABLE_46 = new int[]{2130903110, 2130903111, 2130903155, 2130903317, 2130903510, 2130903657, 2130904288, 2130904495};
    public static final int[] STYLEABLE_47 = new int[]{2130903526};
    public static final int[] STYLEABLE_48 = new int[]{2130903308, 2130903526, 2130903579, 2130903580, 2130903671, 2130904266, 2130904270};
    public static final int[] STYLEABLE_49 = new int[]{2130903159, 2130903160};
    public static final int[] STYLEABLE_50 = new int[]{16842766, 2130903136, 2130903137, 2130903174, 2130903526, 2130903544, 2130903594, 2130903595, 2130903671, 2130903683, 2130903983, 2130904165, 2130904192, 2130904246, 2130904254, 2130904266, 2130904604};
    /**
     * This single-entry array holds 2130903159, the same id found at position 0 of STYLEABLE_49.
     */
    public static final int[] STYLEABLE_51 = new int[]{2130903159};
    public static final int[] STYLEABLE_52 = new int[]{2130903745, 2130903854};
    public static final int[] STYLEABLE_53 = new int[]{2130903641, 2130903642, 2130903643, 2130903644, 2130903645, 2130903646, 2130903647};
    public static final int[] STYLEABLE_54 = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130903639, 2130903648, 2130903649, 2130903650, 2130904591};
    public static final int[] STYLEABLE_55 = new int[]{16843017, 16843264, 2130903653};
    public static final int[] STYLEABLE_56 = new int[]{16842755, 16842960, 16842961};
    public static final int[] STYLEABLE_57 = new int[]{16842755, 16842961};
    public static final int[] STYLEABLE_58 = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
    public static final int[] STYLEABLE_59 = new int[]{16843173, 16844052};
    public static final int[] STYLEABLE_60 = new int[]{2130903094, 2130903171, 2130903193, 2130903407, 2130903448, 2130903703, 2130903704, 2130903705, 2130903706, 2130904093, 2130904194, 2130904195, 2130904199, 2130904619};
    public static final int[] STYLEABLE_61 = new int[]{2130903921, 2130903922, 2130903923, 2130904104, 2130904106, 2130904107, 2130904109, 2130904111};
    public static final int[] STYLEABLE_62 = new int[]{16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130903452, 2130903656, 2130904045, 2130904047, 2130904581, 2130904584, 2130904586};
    public static final int[] STYLEABLE_63 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130903452, 2130903656, 2130904045, 2130904047, 2130904584, 2130904586, 2130904621, 2130904622, 2130904623, 2130904624, 2130904625};
    public static final int[] STYLEABLE_64 = new int[]{2130903452, 2130903505, 2130903656, 2130903754, 2130904047, 2130904120, 2130904127, 2130904128, 2130904129, 2130904130, 2130904280, 2130904584};
    public static final int[] STYLEABLE_65 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130903452, 2130903656, 2130904045, 2130904047, 2130904584, 2130904586, 2130904620, 2130904621, 2130904622, 2130904623, 2130904624};
    public static final int[] STYLEABLE_66 = new int[]{2130903656, 2130904047, 2130904048, 2130904049, 2130904083, 2130904085, 2130904086, 2130904588, 2130904589, 2130904590, 2130904614, 2130904615, 2130904616};
    public static final int[] STYLEABLE_67 = new int[]{16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702, 2130903156, 2130903157, 2130903158, 2130903247, 2130903388, 2130903389, 2130903661, 2130903781, 2130903782, 2130903783, 2130903784, 2130903785, 2130903786, 2130903787, 2130903788, 2130903789, 2130903790, 2130903791, 2130903792, 2130903793, 2130903794, 2130903795, 2130903796, 2130903797, 2130903798, 2130903799, 2130903800, 2130903801, 2130903802, 2130903803, 2130903804, 2130903805, 2130903806, 2130903807, 2130903808, 2130903809, 2130903810, 2130903811, 2130903812, 2130903813, 2130903814, 2130903816, 2130903817, 2130903818, 2130903819, 2130903820, 2130903821, 2130903822, 2130903823, 2130903824, 2130903825, 2130903826, 2130903828, 2130903829, 2130903830, 2130903831, 2130903832, 2130903833, 2130903834, 2130903835, 2130903836, 2130903840, 2130903848, 2130903982, 2130903987, 2130903994, 2130903998};
    public static final int[] STYLEABLE_68 = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130903484, 2130903489, 2130903988, 2130904265};
    public static final int[] STYLEABLE_69 = new int[]{16842931, 16842996, 16842997, 16843137};
    public static final int[] STYLEABLE_70 = new int[]{2130903710, 2130903714};
    public static final int[] STYLEABLE_71 = new int[]{16843436, 16843437};
    public static final int[] STYLEABLE_72 = new int[]{2130903129, 2130903130, 2130903131, 2130903132, 2130903136};
    public static final int[] STYLEABLE_73 = new int[]{2130903931, 2130903932, 2130903933, 2130903934, 2130903935, 2130903936};
    public static final int[] STYLEABLE_74 = new int[]{16843296, 16843916, 2130903518, 2130904273, 2130904274, 2130904275, 2130904276};
    /**
     * The 22 ids here line up with the STYLEABLE_75 positions above. Positions 17 and 18 are
     * present but unnamed, so INDEX_19 still lands on 2130904330.
     */
    public static final int[] STYLEABLE_75 = new int[]{16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130903136, 2130903137, 2130903434, 2130903526, 2130903686, 2130903688, 2130903689, 2130903690, 2130903692, 2130903693, 2130904192, 2130904246, 2130904254, 2130904330, 2130904331, 2130904555};
    public static final int[] STYLEABLE_76 = new int[]{16842766, 2130903252, 2130904241, 2130904279};
    public static final int[] STYLEABLE_77 = new int[]{16843277, 2130903136, 2130903466, 2130903467, 2130903468, 2130903469, 2130904077, 2130904176, 2130904637, 2130904638, 2130904639};
    public static final int[] STYLEABLE_78 = new int[]{16843191, 16843192, 16843193, 16843194, 2130903726, 2130903738, 2130903739, 2130903746, 2130903747, 2130903752};
    public static final int[] STYLEABLE_79 = new int[]{16843237, 2130903226, 2130903254, 2130903256, 2130903257, 2130903258, 2130903259, 2130904192, 2130904246, 2130904254, 2130904320, 2130904330, 2130904331};
    public static final int[] STYLEABLE_80 = new int[]{16843015, 2130903199, 2130903201, 2130903203, 2130903204, 2130903210, 2130903246, 2130903261, 2130903547, 2130903554, 2130904607};
    public static final int[] STYLEABLE_81 = new int[]{2130904321, 2130904322};
    public static final int[] STYLEABLE_82 = new int[]{2130903485, 2130903487, 2130903488, 2130903490, 2130903763};
    public static final int[] STYLEABLE_83 = new int[]{2130903210, 2130904607};
    /**
     * This array holds the two ids that STYLEABLE_84_INDEX_0 and INDEX_1 read, 2130904246 and
     * 2130904254.
     */
    public static final int[] STYLEABLE_84 = new int[]{2130904246, 2130904254};
    public static final int[] STYLEABLE_85 = new int[]{2130904498, 2130904499, 2130904500, 2130904501, 2130904574, 2130904575, 2130904576};
    public static final int[] STYLEABLE_86 = new int[]{16843958, 16844159, 2130903853};
    public static final int[] STYLEABLE_87 = new int[]{16842804, 16844159, 2130903853};
    public static final int[] STYLEABLE_88 = new int[]{2130903136, 2130903296, 2130903755};
    public static final int[] STYLEABLE_89 = new int[]{2130903877, 2130903879, 2130904071, 2130904339, 2130904541};
    public static final int[] STYLEABLE_90 = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
    public static final int[] STYLEABLE_91 = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130903056, 2130903076, 2130903078, 2130903093, 2130903392, 2130903692, 2130903693, 2130904081, 2130904263, 2130904564};
    public static final int[] STYLEABLE_92 = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130904164, 2130904332};
    public static final int[] STYLEABLE_93 = new int[]{2130903999, 2130904000, 2130904001, 2130904002, 2130904003, 2130904004};
    public static final int[] STYLEABLE_94 = new int[]{2130903097, 2130903100, 2130903505, 2130904044, 2130904046, 2130904120, 2130904169, 2130904170, 2130904171, 2130904584};
    public static final int[] STYLEABLE_95 = new int[]{2130904084, 2130904087};
    public static final int[] STYLEABLE_96 = new int[]{2130903107, 2130903449, 2130903770, 2130904005, 2130904045, 2130904267};
    public static final int[] STYLEABLE_97 = new int[]{2130903470, 2130903771};
    public static final int[] STYLEABLE_98 = new int[]{2130904405, 2130904406, 2130904407};
    public static final int[] STYLEABLE_99 = new int[]{16843093, 16843097, 16843173, 2130903920, 2130904246};
    public static final int[] STYLEABLE_100 = new int[]{2130903081, 2130903136, 2130903526, 2130903724, 2130903725, 2130903730, 2130903731, 2130903735, 2130903736, 2130903737, 2130903749, 2130903750, 2130903751, 2130903752, 2130903760, 2130903989};
    public static final int[] STYLEABLE_101 = new int[]{2130903664, 2130903733, 2130903991, 2130904104, 2130904109, 2130904111, 2130904246, 2130904254};
    public static final int[] STYLEABLE_102 = new int[]{16842931, 16842964, 16842973, 16843039, 2130903177, 2130903487, 2130903488, 2130903516, 2130903526, 2130903664, 2130903725, 2130903727, 2130903729, 2130903730, 2130903731, 2130903732, 2130903737, 2130903738, 2130903739, 2130903740, 2130903741, 2130903742, 2130903743, 2130903744, 2130903748, 2130903750, 2130903752, 2130903753, 2130903989, 2130904246, 2130904254, 2130904333, 2130904334, 2130904335, 2130904336, 2130904565};
    public static final int[] STYLEABLE_103 = new int[]{2130903293, 2130904403};
    public static final int[] STYLEABLE_104 = new int[]{2130903114, 2130903502, 2130903503, 2130903504, 2130903852, 2130903978, 2130903986, 2130904050, 2130904075, 2130904089, 2130904193, 2130904299, 2130904300, 2130904301, 2130904302, 2130904303, 2130904566, 2130904567, 2130904568};
    public static final int[] STYLEABLE_105 = new int[]{16843126, 16843465, 2130904092};
    public static final int[] STYLEABLE_106 = new int[]{2130904317};
    public static final int[] STYLEABLE_107 = new int[]{16842972, 16843551, 2130903815, 2130904045, 2130904617};
    /**
     * This array holds one id, 2130903959, read by STYLEABLE_108_INDEX_0; STYLEABLE_34 holds the
     * same id at position 1.
     */
    public static final int[] STYLEABLE_108 = new int[]{2130903959};
    public static final int[] STYLEABLE_109 = new int[]{2130903996, 2130904609};
    public static final int[] STYLEABLE_110 = new int[]{2130904103, 2130904110};
    public static final int[] STYLEABLE_111 = new int[]{16842948, 16842987, 16842993, 2130903596, 2130903597, 2130903598, 2130903599, 2130903600, 2130903772, 2130904191, 2130904287, 2130904305};
    public static final int[] STYLEABLE_112 = new int[]{2130903719};
    public static final int[] STYLEABLE_113 = new int[]{2130903166};
    public static final int[] STYLEABLE_114 = new int[]{16842804, 16843087, 16843088, 2130903136, 2130903471, 2130903473, 2130903526, 2130903652, 2130903672, 2130904071, 2130904330, 2130904331, 2130904519};
    public static final int[] STYLEABLE_115 = new int[]{16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130903098, 2130903099, 2130903116, 2130903125, 2130903136, 2130903298, 2130903381, 2130903472, 2130903659, 2130903664, 2130903672, 2130903694, 2130903769, 2130904172, 2130904173, 2130904229, 2130904230, 2130904231, 2130904337, 2130904346, 2130904606, 2130904618};
    public static final int[] STYLEABLE_116 = new int[]{2130903429, 2130903430, 2130903431, 2130903432, 2130903433, 2130903435, 2130903436, 2130903437, 2130903438, 2130903439};
    public static final int[] STYLEABLE_117 = new int[]{2130903399, 2130903400, 2130903401, 2130903402, 2130903403, 2130903404, 2130903405, 2130904246, 2130904254, 2130904330, 2130904331};
    public static final int[] STYLEABLE_118 = new int[]{16843039, 16843040, 16843840, 2130903136, 2130903161, 2130903428, 2130904246, 2130904254};
    public static final int[] STYLEABLE_119 = new int[]{16842766, 16842788, 16843078, 16843486, 16843487, 2130903662, 2130903663, 2130903758, 2130903759, 2130903997, 2130904496, 2130904497, 2130904502, 2130904503, 2130904504, 2130904508, 2130904509, 2130904510, 2130904514, 2130904515, 2130904516, 2130904570, 2130904571, 2130904572, 2130904577};
    public static final int[] STYLEABLE_120 = new int[]{2130904282, 2130904283, 2130904284};
    public static final int[] STYLEABLE_121 = new int[]{16843039, 2130903077, 2130903102, 2130903133, 2130903136, 2130903137, 2130903526, 2130903979, 2130904246, 2130904254};
    public static final int[] STYLEABLE_122 = new int[]{16842930, 16843126, 16843131, 16843362, 2130904152};
    public static final int[] STYLEABLE_123 = new int[]{16842960, 2130903390};
    public static final int[] STYLEABLE_124 = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    /**
     * The single id 16843161 is also entry 1 of STYLEABLE_9 and entry 0 of STYLEABLE_10. This
     * array has no position constant of its own.
     */
    public static final int[] STYLEABLE_125 = new int[]{16843161};
    public static final int[] STYLEABLE_126 = new int[]{2130903474};
    public static final int[] STYLEABLE_127 = new int[]{16843044, 16843045, 16843074, 2130904268, 2130904298, 2130904348, 2130904349, 2130904351, 2130904505, 2130904506, 2130904507, 2130904569, 2130904579, 2130904580};
    /**
     * This array holds only 2130904607, the id at position 1 of STYLEABLE_83. It has no position
     * constant of its own.
     */
    public static final int[] STYLEABLE_128 = new int[]{2130904607};
    public static final int[] STYLEABLE_129 = new int[]{16842754, 16842994, 16843087};
    /**
     * These twenty-seven ids are read through STYLEABLE_130_INDEX_0 to INDEX_26. The break in the
     * run, between 2130904394 and 2130904396, falls between positions 21 and 22.
     */
    public static final int[] STYLEABLE_130 = new int[]{2130904373, 2130904374, 2130904375, 2130904376, 2130904377, 2130904378, 2130904379, 2130904380, 2130904381, 2130904382, 2130904383, 2130904384, 2130904385, 2130904386, 2130904387, 2130904388, 2130904389, 2130904390, 2130904391, 2130904392, 2130904393, 2130904394, 2130904396, 2130904397, 2130904399, 2130904400, 2130904401};
    public static final int[] STYLEABLE_131 = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130903640, 2130903649, 2130904408, 2130904463};
    public static final int[] STYLEABLE_132 = new int[]{2130904458};
    /**
     * These 74 ids are read through the STYLEABLE_133 positions above. Positions 62 and 63 are
     * present but unnamed, so the array's length stays 74 and INDEX_73 stays the last slot.
     */
    public static final int[] STYLEABLE_133 = new int[]{16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130903182, 2130903183, 2130903184, 2130903185, 2130903186, 2130903187, 2130903188, 2130903189, 2130903190, 2130903191, 2130903192, 2130903440, 2130903441, 2130903442, 2130903443, 2130903444, 2130903445, 2130903450, 2130903451, 2130903532, 2130903533, 2130903534, 2130903535, 2130903536, 2130903537, 2130903538, 2130903539, 2130903548, 2130903549, 2130903550, 2130903551, 2130903552, 2130903553, 2130903555, 2130903556, 2130903570, 2130903666, 2130903667, 2130903668, 2130903669, 2130903675, 2130903676, 2130903677, 2130903678, 2130904115, 2130904116, 2130904117, 2130904118, 2130904119, 2130904140, 2130904141, 2130904142, 2130904161, 2130904162, 2130904163, 2130904246, 2130904254, 2130904308, 2130904309, 2130904310, 2130904311, 2130904312, 2130904313, 2130904314, 2130904343, 2130904344, 2130904345};
    public static final int[] STYLEABLE_134 = new int[]{16842804, 2130903542, 2130903543};
    public static final int[] STYLEABLE_135 = new int[]{16842927, 16843072, 2130903200, 2130903306, 2130903307, 2130903393, 2130903394, 2130903395, 2130903396, 2130903397, 2130903398, 2130903876, 2130903878, 2130903980, 2130903989, 2130904069, 2130904070, 2130904152, 2130904338, 2130904340, 2130904341, 2130904540, 2130904544, 2130904545, 2130904546, 2130904547, 2130904548, 2130904549, 2130904551, 2130904552};
    public static final int[] STYLEABLE_136 = new int[]{16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130903136};
    public static final int[] STYLEABLE_137 = new int[]{16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130904581};
    public static final int[] STYLEABLE_138 = new int[]{16842960, 2130903122, 2130903386, 2130903387, 2130903521, 2130903771, 2130904042, 2130904120, 2130904306, 2130904582, 2130904585};
    public static final int[] STYLEABLE_139 = new int[]{2130903390, 2130904185, 2130904186, 2130904187, 2130904188};
    public static final int[] STYLEABLE_140 = new int[]{16842752, 16842970, 2130904105, 2130904108, 2130904494};
    public static final int[] STYLEABLE_141 = new int[]{16842964, 2130903136, 2130903137};
    public static final int[] STYLEABLE_142 = new int[]{16842948};
    /**
     * The arrays from STYLEABLE_135 through this one have no position constants. STYLEABLE_143
     * holds 16842960, 16842994 and 16842995, so a reader must index it by counting from 0.
     */
    public static final int[] STYLEABLE_143 = new int[]{16842960, 16842994, 16842995};
}

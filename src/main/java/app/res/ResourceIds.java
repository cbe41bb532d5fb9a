/*
 * Defines two groups of public static data and no methods: int constants whose values lie between
 * 0 and 73, and int arrays of much larger values. The int constants are constant variables under
 * Java's rules, so javac copies each value into every class that names it. Changing one here
 * reaches a caller only after that caller is recompiled, and reading one does not trigger
 * initialisation of this class. The arrays are built once, in declaration order, by the class
 * initialiser when the class is first initialised, and every reader then shares those same array
 * objects.
 */
package app.res;

/**
 * Declared abstract with no abstract methods, so new ResourceIds() is rejected at compile time
 * while subclasses can still be declared. Every field is static, so callers only ever name members
 * through the class and never need an instance.
 */
public abstract class ResourceIds {
  /**
   * A value alone does not identify a constant. For example, 12 is also held by ID_F7, ID_M3,
   * ID_Q1, ID_U2, ID_W, ID_Y4, ID_o7 and ID_p6, so code that maps a number back to one of these
   * names needs more than the number.
   */
  public static final int ID_A0 = 12;

  /**
   * ID_A2 and ID_A5 both hold 0, as do ID_B1, ID_D3, ID_E1 and others. Two constants with equal
   * values cannot both be case labels in one switch, because javac reports a duplicate case label.
   * Used as keys in one map, they collapse into a single entry.
   */
  public static final int ID_A2 = 0;

  public static final int ID_A3 = 8;

  public static final int ID_A5 = 0;

  /**
   * The names A6 to G6 run from 23 to 29 in steps of one, carrying on from ID_z6 = 22. Nothing in
   * the class ties these values together, so changing one leaves its neighbours as they are and
   * can open a gap or create a duplicate.
   */
  public static final int ID_A6 = 23;

  /**
   * A7 through Z7 rise by one per letter, from 7 here to 32 at ID_Z7, which is 7 + 25. Lowercase
   * names with the same digit follow a separate run that restarts at 0, so ID_d7 and ID_r7 are
   * both 0.
   */
  public static final int ID_A7 = 7;

  /**
   * Among names ending in 8, lowercase a8 to z8 run from 33 to 58, and uppercase A8, B8 and C8
   * continue at 59, 60 and 61. The run then resumes at ID_D8 = 64 and rises one per letter to
   * ID_M8 = 73, the largest int constant here.
   */
  public static final int ID_A8 = 59;

  /**
   * A0 to Z0 step by one from 12 to 37, so B0 is 13 and Z0 is 12 + 25 = 37. Lowercase names ending
   * in 0 start their own values, so ID_E0 and ID_a0 are both 16.
   */
  public static final int ID_B0 = 13;

  public static final int ID_B1 = 0;

  public static final int ID_B2 = 1;

  public static final int ID_B3 = 9;

  public static final int ID_B6 = 24;

  public static final int ID_B7 = 8;

  public static final int ID_B8 = 60;

  public static final int ID_C0 = 14;

  public static final int ID_C1 = 1;

  public static final int ID_C2 = 2;

  public static final int ID_C6 = 25;

  public static final int ID_C7 = 9;

  public static final int ID_C8 = 61;

  public static final int ID_D0 = 15;

  public static final int ID_D2 = 3;

  public static final int ID_D3 = 0;

  public static final int ID_D6 = 26;

  public static final int ID_D7 = 10;

  /**
   * Jumps from 61 to 64. No int constant in this class holds 62 or 63, so code that walks these
   * values one by one meets those two numbers with no matching name.
   */
  public static final int ID_D8 = 64;

  public static final int ID_E0 = 16;

  public static final int ID_E1 = 0;

  public static final int ID_E2 = 4;

  public static final int ID_E3 = 1;

  public static final int ID_E5 = 0;

  public static final int ID_E6 = 27;

  public static final int ID_E7 = 11;

  public static final int ID_E8 = 65;

  public static final int ID_F0 = 17;

  public static final int ID_F1 = 1;

  public static final int ID_F2 = 5;

  public static final int ID_F3 = 2;

  public static final int ID_F6 = 28;

  public static final int ID_F7 = 12;

  public static final int ID_F8 = 66;

  public static final int ID_G0 = 18;

  public static final int ID_G1 = 2;

  public static final int ID_G2 = 6;

  public static final int ID_G3 = 3;

  public static final int ID_G5 = 0;

  public static final int ID_G6 = 29;

  public static final int ID_G7 = 13;

  public static final int ID_G8 = 67;

  public static final int ID_H0 = 19;

  public static final int ID_H1 = 3;

  public static final int ID_H3 = 4;

  public static final int ID_H7 = 14;

  public static final int ID_H8 = 68;

  public static final int ID_I0 = 20;

  public static final int ID_I1 = 4;

  public static final int ID_I2 = 0;

  public static final int ID_I3 = 5;

  public static final int ID_I5 = 0;

  public static final int ID_I7 = 15;

  public static final int ID_I8 = 69;

  public static final int ID_J0 = 21;

  public static final int ID_J1 = 5;

  public static final int ID_J2 = 1;

  public static final int ID_J3 = 6;

  public static final int ID_J6 = 0;

  public static final int ID_J7 = 16;

  public static final int ID_J8 = 70;

  /**
   * The one-letter uppercase names K to Z hold 0 to 15, one per letter, so ID_Z is 15. Lowercase
   * one-letter names restart at 0 twice: ID_l through ID_t hold 0 to 8, and ID_w, ID_x and ID_y
   * hold 0 to 2.
   */
  public static final int ID_K = 0;

  public static final int ID_K0 = 22;

  public static final int ID_K1 = 6;

  public static final int ID_K2 = 2;

  public static final int ID_K3 = 7;

  public static final int ID_K6 = 1;

  public static final int ID_K7 = 17;

  public static final int ID_K8 = 71;

  public static final int ID_L = 1;

  public static final int ID_L0 = 23;

  public static final int ID_L1 = 7;

  public static final int ID_L2 = 3;

  public static final int ID_L3 = 11;

  public static final int ID_L6 = 2;

  public static final int ID_L7 = 18;

  public static final int ID_L8 = 72;

  public static final int ID_M = 2;

  public static final int ID_M0 = 24;

  public static final int ID_M1 = 8;

  public static final int ID_M2 = 4;

  public static final int ID_M3 = 12;

  public static final int ID_M5 = 0;

  public static final int ID_M6 = 3;

  public static final int ID_M7 = 19;

  public static final int ID_M8 = 73;

  public static final int ID_N = 3;

  public static final int ID_N0 = 25;

  public static final int ID_N1 = 9;

  public static final int ID_N2 = 5;

  public static final int ID_N4 = 1;

  public static final int ID_N5 = 1;

  public static final int ID_N6 = 4;

  public static final int ID_N7 = 20;

  public static final int ID_O = 4;

  public static final int ID_O0 = 26;

  public static final int ID_O1 = 10;

  public static final int ID_O2 = 6;

  public static final int ID_O3 = 0;

  public static final int ID_O4 = 2;

  public static final int ID_O5 = 2;

  public static final int ID_O6 = 5;

  public static final int ID_O7 = 21;

  /**
   * The suffix 8 does not fix a range. ID_O8, ID_P8 and ID_Q8 hold 0 to 2, ID_T8 is 0 again, and
   * ID_U8 to ID_Z8 hold 1 to 6, well below the 33 to 73 span used by other 8-suffixed names.
   */
  public static final int ID_O8 = 0;

  public static final int ID_P = 5;

  public static final int ID_P0 = 27;

  public static final int ID_P1 = 11;

  public static final int ID_P2 = 7;

  public static final int ID_P3 = 1;

  public static final int ID_P4 = 3;

  public static final int ID_P5 = 3;

  public static final int ID_P6 = 6;

  public static final int ID_P7 = 22;

  public static final int ID_P8 = 1;

  public static final int ID_Q = 6;

  public static final int ID_Q0 = 28;

  public static final int ID_Q1 = 12;

  public static final int ID_Q2 = 8;

  public static final int ID_Q3 = 2;

  public static final int ID_Q4 = 4;

  public static final int ID_Q5 = 4;

  public static final int ID_Q6 = 7;

  public static final int ID_Q7 = 23;

  public static final int ID_Q8 = 2;

  public static final int ID_R = 7;

  public static final int ID_R0 = 29;

  public static final int ID_R1 = 15;

  public static final int ID_R2 = 9;

  public static final int ID_R3 = 3;

  public static final int ID_R4 = 5;

  public static final int ID_R5 = 5;

  public static final int ID_R6 = 8;

  public static final int ID_R7 = 24;

  public static final int ID_S = 8;

  public static final int ID_S0 = 30;

  public static final int ID_S1 = 16;

  public static final int ID_S2 = 10;

  public static final int ID_S3 = 4;

  public static final int ID_S4 = 6;

  public static final int ID_S5 = 6;

  public static final int ID_S6 = 9;

  public static final int ID_S7 = 25;

  public static final int ID_T = 9;

  public static final int ID_T0 = 31;

  public static final int ID_T2 = 11;

  public static final int ID_T3 = 6;

  public static final int ID_T4 = 7;

  public static final int ID_T5 = 7;

  public static final int ID_T7 = 26;

  public static final int ID_T8 = 0;

  public static final int ID_U = 10;

  public static final int ID_U0 = 32;

  public static final int ID_U1 = 0;

  public static final int ID_U2 = 12;

  public static final int ID_U3 = 7;

  public static final int ID_U4 = 8;

  public static final int ID_U5 = 8;

  public static final int ID_U7 = 27;

  public static final int ID_U8 = 1;

  public static final int ID_V = 11;

  public static final int ID_V0 = 33;

  public static final int ID_V2 = 13;

  public static final int ID_V3 = 8;

  public static final int ID_V4 = 9;

  public static final int ID_V5 = 9;

  public static final int ID_V7 = 28;

  public static final int ID_V8 = 2;

  public static final int ID_W = 12;

  public static final int ID_W0 = 34;

  public static final int ID_W2 = 14;

  public static final int ID_W3 = 9;

  public static final int ID_W4 = 10;

  public static final int ID_W7 = 29;

  public static final int ID_W8 = 3;

  public static final int ID_X = 13;

  public static final int ID_X0 = 35;

  public static final int ID_X2 = 15;

  public static final int ID_X3 = 10;

  public static final int ID_X4 = 11;

  public static final int ID_X7 = 30;

  public static final int ID_X8 = 4;

  public static final int ID_Y = 14;

  public static final int ID_Y0 = 36;

  public static final int ID_Y2 = 16;

  public static final int ID_Y4 = 12;

  public static final int ID_Y5 = 2;

  public static final int ID_Y7 = 31;

  public static final int ID_Y8 = 5;

  public static final int ID_Z = 15;

  public static final int ID_Z0 = 37;

  public static final int ID_Z1 = 0;

  public static final int ID_Z2 = 19;

  public static final int ID_Z4 = 13;

  public static final int ID_Z5 = 3;

  public static final int ID_Z7 = 32;

  public static final int ID_Z8 = 6;

  /**
   * Lowercase a0 to f0 hold 16 to 21, then ID_g0 jumps to 23. No lowercase name ending in 0 holds
   * 22, while the uppercase ID_K0 does.
   */
  public static final int ID_a0 = 16;

  public static final int ID_a1 = 39;

  public static final int ID_a2 = 1;

  public static final int ID_a3 = 20;

  public static final int ID_a4 = 0;

  public static final int ID_a5 = 14;

  public static final int ID_a6 = 4;

  public static final int ID_a8 = 33;

  public static final int ID_a9 = 7;

  public static final int ID_b0 = 17;

  public static final int ID_b1 = 40;

  public static final int ID_b2 = 2;

  public static final int ID_b3 = 21;

  public static final int ID_b4 = 1;

  public static final int ID_b5 = 15;

  public static final int ID_b6 = 5;

  public static final int ID_b8 = 34;

  public static final int ID_b9 = 8;

  public static final int ID_c0 = 18;

  public static final int ID_c1 = 41;

  public static final int ID_c4 = 2;

  public static final int ID_c5 = 16;

  public static final int ID_c6 = 6;

  public static final int ID_c8 = 35;

  public static final int ID_d0 = 19;

  public static final int ID_d3 = 0;

  public static final int ID_d4 = 3;

  public static final int ID_d5 = 17;

  public static final int ID_d7 = 0;

  public static final int ID_d8 = 36;

  public static final int ID_e0 = 20;

  public static final int ID_e3 = 1;

  public static final int ID_e5 = 18;

  /**
   * ID_e6 is 0 and ID_f6 is 2. No lowercase name ending in 6 holds 1, while ID_K6 does. From f6
   * the lowercase run climbs one per letter to ID_z6 = 22.
   */
  public static final int ID_e6 = 0;

  public static final int ID_e7 = 1;

  public static final int ID_e8 = 37;

  public static final int ID_f0 = 21;

  public static final int ID_f3 = 2;

  public static final int ID_f4 = 0;

  public static final int ID_f5 = 19;

  public static final int ID_f6 = 2;

  public static final int ID_f7 = 2;

  public static final int ID_f8 = 38;

  public static final int ID_g0 = 23;

  public static final int ID_g1 = 0;

  public static final int ID_g3 = 3;

  public static final int ID_g4 = 1;

  public static final int ID_g5 = 20;

  public static final int ID_g6 = 3;

  public static final int ID_g7 = 3;

  public static final int ID_g8 = 39;

  public static final int ID_h1 = 1;

  public static final int ID_h5 = 21;

  public static final int ID_h6 = 4;

  public static final int ID_h7 = 4;

  public static final int ID_h8 = 40;

  public static final int ID_i3 = 1;

  public static final int ID_i4 = 0;

  public static final int ID_i5 = 22;

  public static final int ID_i6 = 5;

  public static final int ID_i7 = 5;

  public static final int ID_i8 = 41;

  public static final int ID_j1 = 0;

  public static final int ID_j3 = 2;

  public static final int ID_j4 = 1;

  public static final int ID_j5 = 23;

  public static final int ID_j6 = 6;

  public static final int ID_j7 = 6;

  public static final int ID_j8 = 42;

  /**
   * ID_k0 and ID_r0 are both 3, so these two names cannot be told apart by value even within the
   * lowercase 0-suffixed group.
   */
  public static final int ID_k0 = 3;

  public static final int ID_k1 = 1;

  public static final int ID_k3 = 3;

  public static final int ID_k5 = 24;

  public static final int ID_k6 = 7;

  public static final int ID_k7 = 7;

  public static final int ID_k8 = 43;

  public static final int ID_l = 0;

  public static final int ID_l1 = 2;

  public static final int ID_l3 = 4;

  public static final int ID_l5 = 25;

  public static final int ID_l6 = 8;

  public static final int ID_l7 = 8;

  public static final int ID_l8 = 44;

  public static final int ID_m = 1;

  public static final int ID_m0 = 0;

  public static final int ID_m3 = 5;

  public static final int ID_m4 = 0;

  public static final int ID_m5 = 26;

  public static final int ID_m6 = 9;

  public static final int ID_m7 = 9;

  public static final int ID_m8 = 45;

  public static final int ID_n = 2;

  public static final int ID_n3 = 7;

  public static final int ID_n4 = 1;

  public static final int ID_n5 = 27;

  public static final int ID_n6 = 10;

  public static final int ID_n7 = 10;

  public static final int ID_n8 = 46;

  public static final int ID_o = 3;

  public static final int ID_o3 = 8;

  public static final int ID_o4 = 2;

  public static final int ID_o5 = 28;

  public static final int ID_o6 = 11;

  /**
   * The lowercase 7-suffixed run climbs one per letter from ID_d7 = 0 to ID_n7 = 10, then skips:
   * ID_o7 is 12 and ID_p7 is 14, so 11 and 13 belong to no lowercase name in that run.
   */
  public static final int ID_o7 = 12;

  public static final int ID_o8 = 47;

  public static final int ID_p = 4;

  public static final int ID_p0 = 0;

  public static final int ID_p3 = 9;

  public static final int ID_p5 = 31;

  public static final int ID_p6 = 12;

  public static final int ID_p7 = 14;

  public static final int ID_p8 = 48;

  public static final int ID_q = 5;

  public static final int ID_q0 = 1;

  public static final int ID_q3 = 10;

  public static final int ID_q4 = 0;

  public static final int ID_q5 = 32;

  public static final int ID_q6 = 13;

  public static final int ID_q8 = 49;

  public static final int ID_r = 6;

  public static final int ID_r0 = 3;

  public static final int ID_r4 = 1;

  public static final int ID_r5 = 33;

  public static final int ID_r6 = 14;

  public static final int ID_r7 = 0;

  public static final int ID_r8 = 50;

  public static final int ID_s = 7;

  public static final int ID_s0 = 4;

  public static final int ID_s3 = 0;

  public static final int ID_s4 = 2;

  public static final int ID_s5 = 34;

  public static final int ID_s6 = 15;

  public static final int ID_s8 = 51;

  public static final int ID_t = 8;

  public static final int ID_t0 = 5;

  public static final int ID_t2 = 0;

  public static final int ID_t3 = 1;

  public static final int ID_t5 = 35;

  public static final int ID_t6 = 16;

  public static final int ID_t7 = 0;

  public static final int ID_t8 = 52;

  public static final int ID_u0 = 6;

  public static final int ID_u2 = 1;

  public static final int ID_u3 = 2;

  public static final int ID_u6 = 17;

  public static final int ID_u7 = 1;

  public static final int ID_u8 = 53;

  public static final int ID_v0 = 7;

  public static final int ID_v2 = 2;

  public static final int ID_v3 = 3;

  public static final int ID_v4 = 0;

  public static final int ID_v6 = 18;

  public static final int ID_v7 = 2;

  public static final int ID_v8 = 54;

  public static final int ID_w = 0;

  public static final int ID_w0 = 8;

  public static final int ID_w2 = 3;

  public static final int ID_w3 = 4;

  public static final int ID_w4 = 1;

  public static final int ID_w6 = 19;

  public static final int ID_w7 = 3;

  public static final int ID_w8 = 55;

  public static final int ID_x = 1;

  public static final int ID_x0 = 9;

  public static final int ID_x2 = 4;

  public static final int ID_x3 = 5;

  public static final int ID_x4 = 2;

  public static final int ID_x6 = 20;

  public static final int ID_x7 = 4;

  public static final int ID_x8 = 56;

  public static final int ID_y = 2;

  public static final int ID_y0 = 10;

  public static final int ID_y3 = 6;

  public static final int ID_y4 = 3;

  public static final int ID_y6 = 21;

  public static final int ID_y7 = 5;

  public static final int ID_y8 = 57;

  public static final int ID_z0 = 11;

  public static final int ID_z3 = 7;

  public static final int ID_z4 = 4;

  public static final int ID_z6 = 22;

  public static final int ID_z7 = 6;

  /**
   * Closes the lowercase 8-suffixed run at 58, which is 33 + 25 counting from ID_a8. ID_A8 = 59
   * takes up the next value.
   */
  public static final int ID_z8 = 58;

  /**
   * The final modifier fixes only the reference, not the elements. Any code can overwrite an
   * entry, and since every reader shares this one object, that write is seen everywhere. This
   * array has 29 entries, indices 0 to 28, in ascending order, so Arrays.binarySearch works on it.
   * Searching for 2130969021 returns index 12, and searching for 2130968830, which is absent,
   * returns -4 because its insertion point is 3.
   */
  public static final int[] ARRAY_a = new int[] {2130968658, 2130968665, 2130968666, 2130968915, 
    2130968916, 2130968917, 2130968918, 2130968919, 2130968920, 2130968961, 
    2130968985, 2130968986, 2130969021, 2130969171, 2130969179, 2130969185, 
    2130969186, 2130969190, 2130969209, 2130969233, 2130969370, 2130969504, 
    2130969563, 2130969573, 2130969574, 2130969721, 2130969725, 2130969868, 
    2130969882};

  /**
   * A single-element array, so index 0 is the only valid position. Its value 16842931 also sits at
   * index 0 of ARRAY_v1, ARRAY_p2 and ARRAY_M4, but each of these is a separate object.
   */
  public static final int[] ARRAY_b = new int[] {16842931};

  public static final int[] ARRAY_c = new int[] {16843071};

  /**
   * Has length 0: a loop over it runs no iterations, and reading any index throws
   * ArrayIndexOutOfBoundsException. ARRAY_z has the same empty contents, but the two are distinct
   * objects, so == between them is false while Arrays.equals is true.
   */
  public static final int[] ARRAY_d = new int[] {};

  /**
   * Five of its six values (2130968658, 2130968665, 2130969171, 2130969725 and 2130969882) also
   * occur in ARRAY_a, but at other positions. The value 2130969171 is at index 3 here and at index
   * 13 there, so an index valid for one array does not pick the same value in the other.
   */
  public static final int[] ARRAY_e = new int[] {2130968658, 2130968665, 2130968830, 2130969171, 
    2130969725, 2130969882};

  public static final int[] ARRAY_f = new int[] {2130969050, 2130969216};

  public static final int[] ARRAY_g = new int[] {16842994, 2130968738, 2130968741, 2130969359, 
    2130969360, 2130969499, 2130969651, 2130969659};

  /**
   * Holds exactly the same six values, in the same order, as ARRAY_V6. The two are separate
   * objects, so a write to one leaves the other unchanged, and == between them is false.
   */
  public static final int[] ARRAY_h = new int[] {16843036, 16843156, 16843157, 16843158, 
    16843532, 16843533};

  /**
   * 16843161 sits at index 1 here, at index 0 of ARRAY_j, and is the only entry of ARRAY_W6.
   * Positions depend on each array's own layout, not on the value.
   */
  public static final int[] ARRAY_i = new int[] {16842960, 16843161};

  public static final int[] ARRAY_j = new int[] {16843161, 16843849, 16843850, 16843851};

  public static final int[] ARRAY_k = new int[] {16842964, 16843919, 16844096, 2130969021, 
    2130969051, 2130969348, 2130969349, 2130969350, 2130969711};

  public static final int[] ARRAY_u = new int[] {2130969702, 2130969703, 2130969707, 2130969708};

  public static final int[] ARRAY_v = new int[] {2130969343, 2130969344, 2130969345};

  public static final int[] ARRAY_z = new int[] {};

  public static final int[] ARRAY_A = new int[] {16843033, 2130969683, 2130969865, 2130969866};

  public static final int[] ARRAY_B = new int[] {16843074, 2130969856, 2130969857, 2130969858};

  public static final int[] ARRAY_C = new int[] {16842804, 16843117, 16843118, 16843119, 
    16843120, 16843666, 16843667};

  /**
   * Has 22 entries, indices 0 to 21. The values 2130969134, 2130969144, 2130969770 and 2130969826
   * also end ARRAY_c7, but here 2130969262 and 2130969352 lie between them, so the same values
   * fall at different offsets in the two arrays.
   */
  public static final int[] ARRAY_D = new int[] {16842804, 2130968651, 2130968652, 2130968653, 
    2130968654, 2130968655, 2130969001, 2130969002, 2130969003, 2130969004, 
    2130969006, 2130969007, 2130969008, 2130969009, 2130969025, 2130969094, 
    2130969134, 2130969144, 2130969262, 2130969352, 2130969770, 2130969826};

  /**
   * Starts with two values of a much smaller magnitude, followed by a long run of larger ones.
   * Inserting or removing any entry shifts the index of every entry after it, which matters to any
   * code that reads this array by position.
   */
  public static final int[] ARRAY_E = new int[] {16842839, 16842926, 2130968582, 2130968583, 
    2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 
    2130968590, 2130968591, 2130968592, 2130968593, 2130968594, 2130968596, 
    2130968597, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 
    2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 
    2130968610, 2130968611, 2130968612, 2130968613, 2130968614, 2130968615, 
    2130968621, 2130968624, 2130968625, 2130968626, 2130968627, 2130968649, 
    2130968710, 2130968730, 2130968731, 2130968732, 2130968733, 2130968734, 
    2130968743, 2130968744, 2130968772, 2130968783, 2130968843, 2130968844, 
    2130968845, 2130968847, 2130968848, 2130968849, 2130968850, 2130968875, 
    2130968877, 2130968899, 2130968930, 2130968982, 2130968983, 2130968984, 
    2130968991, 2130968996, 2130969014, 2130969015, 2130969018, 2130969019, 
    2130969020, 2130969185, 2130969203, 2130969355, 2130969356, 2130969357, 
    2130969358, 2130969361, 2130969362, 2130969363, 2130969364, 2130969365, 
    2130969366, 2130969367, 2130969368, 2130969369, 2130969534, 2130969535, 
    2130969536, 2130969562, 2130969564, 2130969581, 2130969583, 2130969584, 
    2130969585, 2130969613, 2130969616, 2130969617, 2130969618, 2130969671, 
    2130969672, 2130969733, 2130969793, 2130969795, 2130969796, 2130969797, 
    2130969799, 2130969800, 2130969801, 2130969802, 2130969813, 2130969815, 
    2130969885, 2130969886, 2130969888, 2130969889, 2130969928, 2130969962, 
    2130969963, 2130969964, 2130969965, 2130969966, 2130969967, 2130969968, 
    2130969969, 2130969970, 2130969971};

  public static final int[] ARRAY_F = new int[] {2130968647, 2130968659, 2130968669, 2130968670, 
    2130968671, 2130968672, 2130968673, 2130968675, 2130968676, 2130968677, 
    2130968678, 2130968679, 2130968680, 2130968681, 2130968682, 2130968683, 
    2130968684, 2130968685, 2130969187, 2130969188, 2130969261, 2130969428, 
    2130969433, 2130969511, 2130969514, 2130969926, 2130969927};

  public static final int[] ARRAY_G = new int[] {16843065, 2130969176, 2130969210, 2130969215, 
    2130969443, 2130969640, 2130969642, 2130969897, 2130969900, 2130969907};

  public static final int[] ARRAY_H = new int[] {2130968623, 2130968667, 2130969021, 2130969069, 
    2130969070, 2130969071, 2130969072, 2130969073, 2130969074, 2130969075, 
    2130969180, 2130969438, 2130969503, 2130969525, 2130969527, 2130969528, 
    2130969595};

  public static final int[] ARRAY_I = new int[] {16843072, 2130968905, 2130969227, 2130969627, 
    2130969635};

  public static final int[] ARRAY_J = new int[] {16843039, 16843040, 16843840, 2130968667, 
    2130968692, 2130968693, 2130968694, 2130968695, 2130968696, 2130968698, 
    2130968699, 2130968700, 2130968701, 2130969151, 2130969375, 2130969376, 
    2130969377, 2130969525, 2130969527, 2130969528, 2130969532, 2130969627, 
    2130969635, 2130969639};

  public static final int[] ARRAY_h0 = new int[] {2130968630};

  public static final int[] ARRAY_i0 = new int[] {2130969580, 2130969638};

  public static final int[] ARRAY_j0 = new int[] {16843071, 16843072, 2130968747, 2130968748, 
    2130968749, 2130968751, 2130968752, 2130968753, 2130968921, 2130968922, 
    2130968924, 2130968925, 2130968927};

  /**
   * Eleven consecutive values, so index i holds 2130968756 + i for every i from 0 to 10. Index 10,
   * for example, holds 2130968766. This only holds while the run stays unbroken; ARRAY_b7 and
   * ARRAY_L5 show runs with gaps where the rule stops working.
   */
  public static final int[] ARRAY_l0 = new int[] {2130968756, 2130968757, 2130968758, 2130968759, 
    2130968760, 2130968761, 2130968762, 2130968763, 2130968764, 2130968765, 
    2130968766};

  public static final int[] ARRAY_n0 = new int[] {16843016, 2130968769, 2130968770, 2130968771};

  public static final int[] ARRAY_o0 = new int[] {16842804, 16842901, 16842904, 16842923, 
    16843039, 16843087, 16843237, 2130968775, 2130968776, 2130968780, 
    2130968781, 2130968784, 2130968785, 2130968786, 2130968788, 2130968789, 
    2130968790, 2130968791, 2130968792, 2130968793, 2130968794, 2130968799, 
    2130968800, 2130968801, 2130968803, 2130968823, 2130968824, 2130968825, 
    2130968826, 2130968827, 2130968828, 2130968829, 2130969037, 2130969177, 
    2130969191, 2130969195, 2130969598, 2130969627, 2130969635, 2130969648, 
    2130969816, 2130969831};

  public static final int[] ARRAY_d1 = new int[] {2130968774, 2130968795, 2130968796, 2130968797, 
    2130969619, 2130969660, 2130969661};

  public static final int[] ARRAY_e1 = new int[] {2130969211, 2130969213, 2130969214};

  public static final int[] ARRAY_f1 = new int[] {2130968819, 2130968822};

  public static final int[] ARRAY_i1 = new int[] {2130968820, 2130969406, 2130969621};

  public static final int[] ARRAY_m1 = new int[] {2130968834, 2130968835, 2130968836, 2130968928, 
    2130969053, 2130969054, 2130969055, 2130969056, 2130969057, 2130969058, 
    2130969059, 2130969060, 2130969068, 2130969146, 2130969432, 2130969606, 
    2130969608, 2130969712, 2130969868, 2130969870, 2130969871, 2130969878, 
    2130969881, 2130969884};

  public static final int[] ARRAY_n1 = new int[] {2130969273, 2130969274};

  public static final int[] ARRAY_o1 = new int[] {16843173, 16843551, 16844359, 2130968631, 
    2130969257};

  public static final int[] ARRAY_p1 = new int[] {16843015, 2130968735, 2130968745, 2130968746};

  /**
   * Matches ARRAY_t1 up to index 12, where both hold 16843072. ARRAY_t1 then inserts 16843189 and
   * 16843190, so 16843551 is at index 13 here but at index 15 there. Every later shared value is
   * offset by two or more between the two arrays.
   */
  public static final int[] ARRAY_q1 = new int[] {16842948, 16842960, 16842972, 16842996, 
    16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 
    16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 
    16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 
    16843770, 16843840, 2130968635, 2130968638, 2130968687, 2130968688, 
    2130968689, 2130968768, 2130968910, 2130968911, 2130969000, 2130969114, 
    2130969115, 2130969116, 2130969117, 2130969118, 2130969119, 2130969120, 
    2130969121, 2130969122, 2130969123, 2130969124, 2130969125, 2130969126, 
    2130969128, 2130969129, 2130969130, 2130969131, 2130969132, 2130969167, 
    2130969275, 2130969276, 2130969277, 2130969278, 2130969279, 2130969280, 
    2130969281, 2130969282, 2130969283, 2130969284, 2130969285, 2130969286, 
    2130969287, 2130969288, 2130969289, 2130969290, 2130969291, 2130969292, 
    2130969293, 2130969294, 2130969295, 2130969296, 2130969297, 2130969298, 
    2130969299, 2130969300, 2130969301, 2130969302, 2130969303, 2130969304, 
    2130969305, 2130969306, 2130969307, 2130969308, 2130969309, 2130969310, 
    2130969311, 2130969312, 2130969313, 2130969314, 2130969315, 2130969316, 
    2130969317, 2130969318, 2130969319, 2130969320, 2130969322, 2130969323, 
    2130969327, 2130969328, 2130969329, 2130969330, 2130969331, 2130969332, 
    2130969333, 2130969336, 2130969347, 2130969493, 2130969494, 2130969542, 
    2130969549, 2130969555, 2130969575, 2130969576, 2130969577, 2130969910, 
    2130969912, 2130969914, 2130969933};

  public static final int[] ARRAY_r1 = new int[] {16842948, 16842965, 16842966, 16842967, 
    16842968, 16842969, 16842972, 16842996, 16842997, 16842998, 16842999, 
    16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 
    16843699, 16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 
    2130968687, 2130968688, 2130968689, 2130968768, 2130968807, 2130968808, 
    2130968809, 2130968810, 2130968811, 2130968907, 2130968910, 2130968911, 
    2130969114, 2130969115, 2130969116, 2130969117, 2130969118, 2130969119, 
    2130969120, 2130969121, 2130969122, 2130969123, 2130969124, 2130969125, 
    2130969126, 2130969128, 2130969129, 2130969130, 2130969131, 2130969132, 
    2130969167, 2130969266, 2130969275, 2130969276, 2130969277, 2130969278, 
    2130969279, 2130969280, 2130969281, 2130969282, 2130969283, 2130969284, 
    2130969285, 2130969286, 2130969287, 2130969288, 2130969289, 2130969290, 
    2130969291, 2130969292, 2130969293, 2130969294, 2130969295, 2130969296, 
    2130969297, 2130969298, 2130969299, 2130969300, 2130969301, 2130969302, 
    2130969303, 2130969304, 2130969305, 2130969306, 2130969307, 2130969308, 
    2130969309, 2130969310, 2130969311, 2130969312, 2130969313, 2130969314, 
    2130969315, 2130969316, 2130969317, 2130969318, 2130969319, 2130969320, 
    2130969322, 2130969323, 2130969327, 2130969328, 2130969329, 2130969330, 
    2130969331, 2130969332, 2130969333, 2130969336, 2130969341, 2130969347};

  public static final int[] ARRAY_s1 = new int[] {2130968913, 2130969554};

  /**
   * Besides the two extra entries after 16843072, this array leaves out 2130969293 and 2130969316,
   * which ARRAY_q1 contains. Its long run of values from 2130969275 upward therefore has gaps, and
   * position cannot be worked out by subtracting from the first value of that run.
   */
  public static final int[] ARRAY_t1 = new int[] {16842948, 16842960, 16842972, 16842996, 
    16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 
    16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 
    16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 
    16843701, 16843702, 16843770, 16843840, 2130968635, 2130968638, 
    2130968687, 2130968688, 2130968689, 2130968768, 2130968906, 2130968910, 
    2130968911, 2130968980, 2130969000, 2130969114, 2130969115, 2130969116, 
    2130969117, 2130969118, 2130969119, 2130969120, 2130969121, 2130969122, 
    2130969123, 2130969124, 2130969125, 2130969126, 2130969128, 2130969129, 
    2130969130, 2130969131, 2130969132, 2130969167, 2130969275, 2130969276, 
    2130969277, 2130969278, 2130969279, 2130969280, 2130969281, 2130969282, 
    2130969283, 2130969284, 2130969285, 2130969286, 2130969287, 2130969288, 
    2130969289, 2130969290, 2130969291, 2130969292, 2130969294, 2130969295, 
    2130969296, 2130969297, 2130969298, 2130969299, 2130969300, 2130969301, 
    2130969302, 2130969303, 2130969304, 2130969305, 2130969306, 2130969307, 
    2130969308, 2130969309, 2130969310, 2130969311, 2130969312, 2130969313, 
    2130969314, 2130969315, 2130969317, 2130969318, 2130969319, 2130969320, 
    2130969322, 2130969323, 2130969327, 2130969328, 2130969329, 2130969330, 
    2130969331, 2130969332, 2130969333, 2130969336, 2130969347, 2130969493, 
    2130969494, 2130969542, 2130969549, 2130969555, 2130969577, 2130969700, 
    2130969912, 2130969914};

  public static final int[] ARRAY_u1 = new int[] {2130969256, 2130969710};

  public static final int[] ARRAY_v1 = new int[] {16842931, 2130969270, 2130969271, 2130969272, 
    2130969321, 2130969334, 2130969335};

  public static final int[] ARRAY_w1 = new int[] {2130968646, 2130968955, 2130968956, 2130968957, 
    2130968958, 2130968959, 2130968960, 2130968962, 2130968963, 2130968964, 
    2130969440};

  public static final int[] ARRAY_x1 = new int[] {2130968644, 2130968645, 2130968686, 2130968842, 
    2130969005, 2130969150, 2130969670, 2130969837};

  public static final int[] ARRAY_y1 = new int[] {2130969021};

  public static final int[] ARRAY_z1 = new int[] {2130968833, 2130969021, 2130969061, 2130969062, 
    2130969177, 2130969648, 2130969652};

  /**
   * The value 2130968690 is at index 0 both here and as the only entry of ARRAY_T1. Index 1,
   * holding 2130968691, exists only in this array, so reading index 1 of ARRAY_T1 throws.
   */
  public static final int[] ARRAY_A1 = new int[] {2130968690, 2130968691};

  public static final int[] ARRAY_D1 = new int[] {16842766, 2130968667, 2130968668, 2130968709, 
    2130969021, 2130969037, 2130969076, 2130969077, 2130969177, 2130969189, 
    2130969430, 2130969570, 2130969598, 2130969627, 2130969635, 2130969648, 
    2130969922};

  public static final int[] ARRAY_T1 = new int[] {2130968690};

  public static final int[] ARRAY_V1 = new int[] {2130969244, 2130969353};

  /**
   * Eight consecutive values from 2130969135 to 2130969142, so index i holds 2130969135 + i. For
   * example, index 7 holds 2130969142.
   */
  public static final int[] ARRAY_W1 = new int[] {2130969135, 2130969136, 2130969137, 2130969138, 
    2130969139, 2130969140, 2130969141, 2130969142};

  public static final int[] ARRAY_X1 = new int[] {16844082, 16844083, 16844095, 16844143, 
    16844144, 2130969133, 2130969143, 2130969144, 2130969145, 2130969919};

  public static final int[] ARRAY_Y1 = new int[] {16843017, 16843264, 2130969148};

  /**
   * Three entries. ARRAY_d2 is this array without its middle value, so 16842961 is at index 2 here
   * but at index 1 in ARRAY_d2, and index 2 does not exist there.
   */
  public static final int[] ARRAY_c2 = new int[] {16842755, 16842960, 16842961};

  public static final int[] ARRAY_d2 = new int[] {16842755, 16842961};

  public static final int[] ARRAY_e2 = new int[] {16843165, 16843166, 16843169, 16843170, 
    16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 
    16844051};

  public static final int[] ARRAY_f2 = new int[] {16843173, 16844052};

  public static final int[] ARRAY_g2 = new int[] {2130968633, 2130968702, 2130968728, 2130968929, 
    2130968950, 2130969204, 2130969205, 2130969206, 2130969207, 2130969523, 
    2130969600, 2130969601, 2130969603, 2130969955};

  public static final int[] ARRAY_h2 = new int[] {2130969375, 2130969376, 2130969377, 2130969525, 
    2130969527, 2130969528, 2130969530, 2130969532};

  /**
   * Has 19 entries. Indices 1 to 11 hold the same values as indices 0 to 10 of ARRAY_c9, from
   * 16843552 to 16843840. Index 12 here is 2130968954, whereas ARRAY_c9 continues with 2130969910
   * at its index 11.
   */
  public static final int[] ARRAY_i2 = new int[] {16843551, 16843552, 16843553, 16843554, 
    16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 
    16843840, 2130968954, 2130969149, 2130969493, 2130969495, 2130969910, 
    2130969912, 2130969914};

  /**
   * Twenty-one entries, the first 16 identical to ARRAY_l2. The tails differ by one step: index 16
   * holds 2130969957 here and 2130969956 in ARRAY_l2, and 2130969961 appears only here, at index
   * 20.
   */
  public static final int[] ARRAY_j2 = new int[] {16843551, 16843554, 16843555, 16843556, 
    16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968954, 
    2130969149, 2130969493, 2130969495, 2130969912, 2130969914, 2130969957, 
    2130969958, 2130969959, 2130969960, 2130969961};

  public static final int[] ARRAY_k2 = new int[] {2130968954, 2130969000, 2130969149, 2130969254, 
    2130969495, 2130969542, 2130969544, 2130969545, 2130969546, 2130969547, 
    2130969662, 2130969912};

  /**
   * Ends at 2130969960 and starts its tail one value lower than ARRAY_j2, so 2130969957 is at
   * index 17 here and at index 16 there.
   */
  public static final int[] ARRAY_l2 = new int[] {16843551, 16843554, 16843555, 16843556, 
    16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968954, 
    2130969149, 2130969493, 2130969495, 2130969912, 2130969914, 2130969956, 
    2130969957, 2130969958, 2130969959, 2130969960};

  public static final int[] ARRAY_m2 = new int[] {2130969149, 2130969495, 2130969496, 2130969497, 
    2130969515, 2130969517, 2130969518, 2130969916, 2130969917, 2130969918, 
    2130969930, 2130969931, 2130969932};

  public static final int[] ARRAY_n2 = new int[] {16842948, 16842996, 16842997, 16842999, 
    16843000, 16843001, 16843002, 16843701, 16843702, 2130968687, 
    2130968688, 2130968689, 2130968768, 2130968910, 2130968911, 2130969167, 
    2130969275, 2130969276, 2130969277, 2130969278, 2130969279, 2130969280, 
    2130969281, 2130969282, 2130969283, 2130969284, 2130969285, 2130969286, 
    2130969287, 2130969288, 2130969289, 2130969290, 2130969291, 2130969292, 
    2130969293, 2130969294, 2130969295, 2130969296, 2130969297, 2130969298, 
    2130969299, 2130969300, 2130969301, 2130969302, 2130969303, 2130969304, 
    2130969305, 2130969306, 2130969307, 2130969308, 2130969310, 2130969311, 
    2130969312, 2130969313, 2130969314, 2130969315, 2130969316, 2130969317, 
    2130969318, 2130969319, 2130969320, 2130969322, 2130969323, 2130969327, 
    2130969328, 2130969329, 2130969330, 2130969331, 2130969332, 2130969333, 
    2130969336, 2130969347, 2130969429, 2130969435, 2130969442, 2130969446};

  public static final int[] ARRAY_o2 = new int[] {16842927, 16842948, 16843046, 16843047, 
    16843048, 2130968986, 2130968994, 2130969436, 2130969646};

  public static final int[] ARRAY_p2 = new int[] {16842931, 16842996, 16842997, 16843137};

  public static final int[] ARRAY_q2 = new int[] {2130969208, 2130969212, 2130969906};

  public static final int[] ARRAY_r2 = new int[] {16843436, 16843437};

  public static final int[] ARRAY_s2 = new int[] {2130968660, 2130968661, 2130968662, 2130968663, 
    2130968667};

  public static final int[] ARRAY_y2 = new int[] {2130969378, 2130969379, 2130969380, 2130969381, 
    2130969382, 2130969383};

  public static final int[] ARRAY_z2 = new int[] {16843296, 16843916, 2130969013, 2130969655, 
    2130969656, 2130969657, 2130969658};

  public static final int[] ARRAY_H2 = new int[] {16842964, 16843191, 16843192, 16843193, 
    16843194, 16843237, 2130968667, 2130968668, 2130968938, 2130969021, 
    2130969190, 2130969192, 2130969193, 2130969194, 2130969196, 2130969197, 
    2130969598, 2130969627, 2130969635, 2130969713, 2130969714, 2130969883};

  public static final int[] ARRAY_c3 = new int[] {16842766, 2130968773, 2130969619, 2130969661};

  public static final int[] ARRAY_h3 = new int[] {16843277, 2130968667, 2130968967, 2130968968, 
    2130968969, 2130968970, 2130969509, 2130969582, 2130969972, 2130969973, 
    2130969974};

  public static final int[] ARRAY_r3 = new int[] {16843191, 16843192, 16843193, 16843194, 
    2130969225, 2130969237, 2130969238, 2130969245, 2130969246, 2130969251};

  public static final int[] ARRAY_C3 = new int[] {16843237, 2130968750, 2130968775, 2130968777, 
    2130968778, 2130968779, 2130968780, 2130969598, 2130969627, 2130969635, 
    2130969704, 2130969713, 2130969714};

  public static final int[] ARRAY_N3 = new int[] {16843015, 2130968735, 2130968737, 2130968739, 
    2130968740, 2130968745, 2130968767, 2130968782, 2130969039, 2130969046, 
    2130969924};

  public static final int[] ARRAY_Y3 = new int[] {2130969705, 2130969706};

  public static final int[] ARRAY_Z3 = new int[] {2130968987, 2130968992, 2130968993, 2130968995, 
    2130969263};

  public static final int[] ARRAY_e4 = new int[] {2130968745, 2130969924};

  /**
   * The pair 2130969627 and 2130969635 also appears next to each other in arrays such as ARRAY_I,
   * ARRAY_J, ARRAY_o0, ARRAY_D1, ARRAY_H2, ARRAY_C3, ARRAY_L4, ARRAY_W5, ARRAY_X5, ARRAY_I6 and
   * ARRAY_s7. In each of those it sits at a different index from the indices 0 and 1 used here.
   */
  public static final int[] ARRAY_h4 = new int[] {2130969627, 2130969635};

  public static final int[] ARRAY_k4 = new int[] {2130969841, 2130969842, 2130969843, 2130969844, 
    2130969901, 2130969902, 2130969903};

  /**
   * Differs from ARRAY_p4 only at index 0 (16843958 here, 16842804 there). Indices 1 and 2 hold
   * the same 16844159 and 2130969352 in both arrays.
   */
  public static final int[] ARRAY_l4 = new int[] {16843958, 16844159, 2130969352};

  public static final int[] ARRAY_p4 = new int[] {16842804, 16844159, 2130969352};

  public static final int[] ARRAY_t4 = new int[] {2130968667, 2130968821, 2130969255};

  public static final int[] ARRAY_u4 = new int[] {2130969371, 2130969373, 2130969503, 2130969722, 
    2130969869};

  public static final int[] ARRAY_A4 = new int[] {16842766, 16842960, 16843156, 16843230, 
    16843231, 16843232};

  public static final int[] ARRAY_B4 = new int[] {16842754, 16842766, 16842960, 16843014, 
    16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 
    16843237, 16843375, 2130968595, 2130968616, 2130968618, 2130968632, 
    2130968914, 2130969196, 2130969197, 2130969513, 2130969641, 2130969891};

  public static final int[] ARRAY_C4 = new int[] {16842926, 16843052, 16843053, 16843054, 
    16843055, 16843056, 16843057, 2130969569, 2130969715};

  /**
   * Six consecutive values, 2130969447 to 2130969452, so index i holds 2130969447 + i. ARRAY_y2
   * has the same shape, starting at 2130969378.
   */
  public static final int[] ARRAY_D4 = new int[] {2130969447, 2130969448, 2130969449, 2130969450, 
    2130969451, 2130969452};

  public static final int[] ARRAY_E4 = new int[] {2130968635, 2130968638, 2130969000, 2130969492, 
    2130969494, 2130969542, 2130969575, 2130969576, 2130969577, 2130969912};

  public static final int[] ARRAY_F4 = new int[] {2130969516, 2130969519};

  public static final int[] ARRAY_G4 = new int[] {2130968641, 2130968951, 2130969266, 2130969453, 
    2130969493, 2130969649};

  public static final int[] ARRAY_H4 = new int[] {2130968972, 2130969267};

  /**
   * Three consecutive values, 2130969767 to 2130969769. ARRAY_H6 likewise holds three consecutive
   * values, from 2130969664.
   */
  public static final int[] ARRAY_I4 = new int[] {2130969767, 2130969768, 2130969769};

  public static final int[] ARRAY_J4 = new int[] {16843093, 16843097, 16843173, 2130969374, 
    2130969627};

  public static final int[] ARRAY_K4 = new int[] {2130968619, 2130968667, 2130969021, 2130969223, 
    2130969224, 2130969229, 2130969230, 2130969234, 2130969235, 2130969236, 
    2130969248, 2130969249, 2130969250, 2130969251, 2130969260, 2130969437};

  public static final int[] ARRAY_L4 = new int[] {2130969170, 2130969232, 2130969439, 2130969525, 
    2130969530, 2130969532, 2130969627, 2130969635};

  public static final int[] ARRAY_M4 = new int[] {16842931, 16842964, 16842973, 16843039, 
    2130968712, 2130968992, 2130968993, 2130969011, 2130969021, 2130969170, 
    2130969224, 2130969226, 2130969228, 2130969229, 2130969230, 2130969231, 
    2130969236, 2130969237, 2130969238, 2130969239, 2130969240, 2130969241, 
    2130969242, 2130969243, 2130969247, 2130969249, 2130969251, 2130969252, 
    2130969437, 2130969627, 2130969635, 2130969716, 2130969717, 2130969718, 
    2130969719, 2130969892};

  public static final int[] ARRAY_u5 = new int[] {2130968818, 2130969765};

  public static final int[] ARRAY_v5 = new int[] {2130968648, 2130968997, 2130968998, 2130968999, 
    2130969351, 2130969425, 2130969434, 2130969498, 2130969507, 2130969521, 
    2130969599, 2130969678, 2130969679, 2130969680, 2130969681, 2130969682, 
    2130969893, 2130969894, 2130969895};

  public static final int[] ARRAY_w5 = new int[] {16843126, 16843465, 2130969522};

  public static final int[] ARRAY_x5 = new int[] {2130969701};

  public static final int[] ARRAY_y5 = new int[] {16842972, 16843551, 2130969309, 2130969493, 
    2130969933};

  public static final int[] ARRAY_z5 = new int[] {2130969406};

  public static final int[] ARRAY_B5 = new int[] {2130969444, 2130969925};

  public static final int[] ARRAY_C5 = new int[] {2130969524, 2130969531};

  public static final int[] ARRAY_D5 = new int[] {16842948, 16842987, 16842993, 2130969078, 
    2130969079, 2130969080, 2130969081, 2130969082, 2130969268, 2130969597, 
    2130969669, 2130969690};

  public static final int[] ARRAY_F5 = new int[] {2130969218};

  public static final int[] ARRAY_H5 = new int[] {2130968697};

  public static final int[] ARRAY_J5 = new int[] {16842804, 16843087, 16843088, 2130968667, 
    2130968973, 2130968976, 2130969021, 2130969147, 2130969178, 2130969503, 
    2130969713, 2130969714, 2130969867};

  public static final int[] ARRAY_K5 = new int[] {16842804, 16842970, 16843039, 16843087, 
    16843088, 16843296, 16843364, 2130968636, 2130968637, 2130968650, 
    2130968657, 2130968667, 2130968823, 2130968904, 2130968975, 2130969152, 
    2130969170, 2130969178, 2130969198, 2130969265, 2130969578, 2130969579, 
    2130969610, 2130969611, 2130969612, 2130969720, 2130969729, 2130969923, 
    2130969934};

  /**
   * Ten entries that skip 2130968938: indices 0 to 4 hold 2130968933 + i, but index 5 holds
   * 2130968939 rather than 2130968938. From there to the end, index i holds 2130968934 + i.
   */
  public static final int[] ARRAY_L5 = new int[] {2130968933, 2130968934, 2130968935, 2130968936, 
    2130968937, 2130968939, 2130968940, 2130968941, 2130968942, 2130968943};

  public static final int[] ARRAY_W5 = new int[] {2130968921, 2130968922, 2130968923, 2130968924, 
    2130968925, 2130968926, 2130968927, 2130969627, 2130969635, 2130969713, 
    2130969714};

  public static final int[] ARRAY_X5 = new int[] {16843039, 16843040, 16843840, 2130968667, 
    2130968692, 2130968932, 2130969627, 2130969635};

  public static final int[] ARRAY_d6 = new int[] {16842766, 16842788, 16843078, 16843486, 
    16843487, 2130969168, 2130969169, 2130969258, 2130969259, 2130969445, 
    2130969838, 2130969839, 2130969840, 2130969845, 2130969846, 2130969847, 
    2130969851, 2130969852, 2130969853, 2130969854, 2130969855, 2130969859, 
    2130969860, 2130969861, 2130969897, 2130969898, 2130969899, 2130969904, 
    2130969905, 2130969906};

  public static final int[] ARRAY_H6 = new int[] {2130969664, 2130969665, 2130969666};

  public static final int[] ARRAY_I6 = new int[] {16843039, 2130968617, 2130968639, 2130968664, 
    2130968667, 2130968668, 2130969021, 2130969426, 2130969627, 2130969635};

  public static final int[] ARRAY_T6 = new int[] {16842930, 16843126, 16843131, 16843362, 
    2130969563};

  public static final int[] ARRAY_U6 = new int[] {16842960, 2130968912};

  public static final int[] ARRAY_V6 = new int[] {16843036, 16843156, 16843157, 16843158, 
    16843532, 16843533};

  public static final int[] ARRAY_W6 = new int[] {16843161};

  public static final int[] ARRAY_X6 = new int[] {2130968977};

  public static final int[] ARRAY_Y6 = new int[] {16843044, 16843045, 16843074, 2130969650, 
    2130969677, 2130969731, 2130969732, 2130969734, 2130969848, 2130969849, 
    2130969850, 2130969896, 2130969908, 2130969909};

  /**
   * Its only value, 2130969924, is also the last entry of ARRAY_e4 and ARRAY_N3. Index 0 is the
   * only valid position here.
   */
  public static final int[] ARRAY_Z6 = new int[] {2130969924};

  public static final int[] ARRAY_a7 = new int[] {16842754, 16842994, 16843087};

  /**
   * Has 27 entries. Indices 0 to 21 hold 2130969736 + i, ending at 2130969757. The values
   * 2130969758 and 2130969761 are absent, so index 22 holds 2130969759 and index 26 holds
   * 2130969764.
   */
  public static final int[] ARRAY_b7 = new int[] {2130969736, 2130969737, 2130969738, 2130969739, 
    2130969740, 2130969741, 2130969742, 2130969743, 2130969744, 2130969745, 
    2130969746, 2130969747, 2130969748, 2130969749, 2130969750, 2130969751, 
    2130969752, 2130969753, 2130969754, 2130969755, 2130969756, 2130969757, 
    2130969759, 2130969760, 2130969762, 2130969763, 2130969764};

  public static final int[] ARRAY_c7 = new int[] {16842901, 16842902, 16842903, 16842904, 
    16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 
    16844165, 2130969134, 2130969144, 2130969770, 2130969826};

  public static final int[] ARRAY_q7 = new int[] {2130969821};

  public static final int[] ARRAY_s7 = new int[] {16842766, 16842906, 16843039, 16843071, 
    16843088, 16843095, 16843098, 2130968717, 2130968718, 2130968719, 
    2130968720, 2130968721, 2130968722, 2130968723, 2130968724, 2130968725, 
    2130968726, 2130968727, 2130968944, 2130968945, 2130968946, 2130968947, 
    2130968948, 2130968949, 2130968952, 2130968953, 2130969027, 2130969028, 
    2130969029, 2130969030, 2130969031, 2130969032, 2130969033, 2130969034, 
    2130969040, 2130969041, 2130969042, 2130969043, 2130969044, 2130969045, 
    2130969047, 2130969048, 2130969052, 2130969172, 2130969173, 2130969174, 
    2130969175, 2130969181, 2130969182, 2130969183, 2130969184, 2130969537, 
    2130969538, 2130969539, 2130969540, 2130969541, 2130969551, 2130969552, 
    2130969553, 2130969566, 2130969567, 2130969568, 2130969627, 2130969635, 
    2130969693, 2130969694, 2130969695, 2130969696, 2130969697, 2130969698, 
    2130969699, 2130969726, 2130969727, 2130969728};

  /**
   * Starts with 16842804, the same first entry as ARRAY_C, ARRAY_D, ARRAY_o0, ARRAY_J5, ARRAY_K5
   * and ARRAY_S8. ARRAY_p4 holds it at index 0 too.
   */
  public static final int[] ARRAY_N8 = new int[] {16842804, 2130969035, 2130969036};

  public static final int[] ARRAY_R8 = new int[] {16842927, 16843072, 2130968736, 2130968831, 
    2130968832, 2130968915, 2130968916, 2130968917, 2130968918, 2130968919, 
    2130968920, 2130969370, 2130969372, 2130969427, 2130969437, 2130969501, 
    2130969502, 2130969563, 2130969721, 2130969723, 2130969724, 2130969868, 
    2130969872, 2130969873, 2130969874, 2130969875, 2130969876, 2130969877, 
    2130969879, 2130969880};

  public static final int[] ARRAY_S8 = new int[] {16842804, 16842904, 16842965, 16842998, 
    16843071, 16843072, 16843087, 2130968667, 2130969647};

  /**
   * Twelve entries: the nine consecutive values 16843552 to 16843560 at indices 0 to 8, then
   * 16843770, 16843840 and 2130969910. Each c9[k] for k from 0 to 10 equals ARRAY_i2[k + 1].
   */
  public static final int[] ARRAY_c9 = new int[] {16843552, 16843553, 16843554, 16843555, 
    16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 
    2130969910};

  public static final int[] ARRAY_d9 = new int[] {16842960, 2130968656, 2130968908, 2130968909, 
    2130969016, 2130969267, 2130969490, 2130969542, 2130969691, 2130969911, 
    2130969913};

  public static final int[] ARRAY_e9 = new int[] {2130968912, 2130969591, 2130969592, 2130969593, 
    2130969594};

  public static final int[] ARRAY_f9 = new int[] {16842752, 16842970, 2130969526, 2130969529, 
    2130969836};

  public static final int[] ARRAY_g9 = new int[] {16842964, 2130968667, 2130968668};

  /**
   * A single entry, 16842948. The same value is index 0 of ARRAY_q1, ARRAY_r1, ARRAY_t1, ARRAY_n2
   * and ARRAY_D5, and index 1 of ARRAY_o2.
   */
  public static final int[] ARRAY_h9 = new int[] {16842948};

  /**
   * Three entries, the last array the class initialiser builds. Its 16842960 is also index 0 of
   * ARRAY_U6 and ARRAY_d9. Its 16842994 is index 0 of ARRAY_g and index 1 of ARRAY_a7, so the same
   * value again falls at different positions in different arrays.
   */
  public static final int[] ARRAY_i9 = new int[] {16842960, 16842994, 16842995};
}

/*
 * Lists 24 two-value points, all multiples of 30, matching the 30-pixel cell size used elsewhere.
 */
package color;

interface SpawnPoints {
	public static final int [][] spawnPoints={{30,270},{180,30},{30,30},{240, 60},{30, 30},{120, 210},{150,240},{180,270},{150,210},{150, 210},{150,390},{150, 210},{150, 150},{150, 390},{150, 120},{150, 210},{270, 390},{150, 390},{150, 30},{210, 210},{150, 390},{210, 360},{30, 390},{210, 210}};
}

/*
 * Checks UnitInfo after setUnits picks a unit system by index. getUnitName builds unit names from
 * codes, and getUnitValue gives the factor that converts database SI values into that system.
 */
package gui.kernel;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UnitInfoTest {

	@Test
	public void siIsTheDatabaseSystemSoEveryFactorIsOne() {
		UnitInfo ui = new UnitInfo();
		ui.setUnits(0);
		assertEquals("kg/m3", ui.getUnitName("M/L3"));
		assertEquals("Pa", ui.pressureName);
		assertEquals(1.0f, ui.getUnitValue("1/(P*T)"), 0f);
		assertEquals(1.0f, ui.getUnitValue("F/T/D"), 0f);
	}

	@Test
	public void compoundCodesCombineTheBaseFactorsOfTheSystem() {
		UnitInfo ui = new UnitInfo();
		ui.setUnits(2);
		assertEquals("m-MPa-Gg-s", UnitInfo.unitclasses[ui.getUnits()]);
		assertEquals("MPa", ui.pressureName);
		assertEquals("Gg/m3", ui.densityName);
		assertEquals("1/(MPa*s)", ui.getUnitName("1/(P*T)"));
		// database values are multiplied on load: 2e9 Pa -> 2000 MPa, 2500 kg/m3 -> 2.5e-3 Gg/m3
		assertEquals(2000f, 2e9f * ui.getUnitValue("P"), 1e-2f);
		assertEquals(2.5e-3f, 2500f * ui.getUnitValue("M/L3"), 1e-9f);
		// 1/(P*T) divides by the MPa factor 1e-6 and the second's factor 1, giving 1e6.
		assertEquals(1e6f, ui.getUnitValue("1/(P*T)"), 1f);
		assertEquals(1e-6f, ui.getUnitValue("F/L/L"), 1e-12f);
		// dimensionless and unknown codes are left alone
		assertEquals(1.0f, ui.getUnitValue("-"), 0f);
		assertEquals(1.0f, ui.getUnitValue("A"), 0f);
		assertEquals("", ui.getUnitName(null));
	}

	@Test
	public void earthGravityInFeetAndPowersOfLength() {
		UnitInfo ui = new UnitInfo();
		ui.setUnits(3);
		assertEquals("ft/s2", ui.accelName);
		// 9.81 m/s2 divided by 0.3048 m per foot gives 32.19 ft/s2.
		assertEquals(32.19f, 9.81f * ui.accelValue, 0.01f);
		// L4 takes the length factor to the fourth power: (1/0.3048)^4, about 115.9.
		assertEquals(1f/(0.3048f*0.3048f*0.3048f*0.3048f), ui.getUnitValue("L4"), 1e-2f);
		assertEquals("lbf*ft", ui.getUnitName("F*L"));
	}
}

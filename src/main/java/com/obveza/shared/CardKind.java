/*
 * Card types; Gson writes and reads them as "0", "1" and "2", not by constant name.
 */
package com.obveza.shared;

import com.google.gson.annotations.SerializedName;

public enum CardKind {
	@SerializedName("0") ManualMark,
	@SerializedName("1") AutomaticMark,
	@SerializedName("2") DrivingTheory,
}

/*
 * Update types returned by the native version checks, and the result codes of the native update
 * calls. getType maps a check result to its update type.
 */
package shell.support;

public enum UpdateRelatedEnum {
	UPDATE_NONE(0), UPDATE_RESOURCE(1), UPDATE_CROSS_RES(2), UPDATE_CROSS_AND_NOMAL_RES(3), UPDATE_CODE(4), UPDATE_PACKAGE(5),
	RESULT_SUCCESS(0), RESULT_FAILURE(-1), RESULT_DOWNLOAD_FILE_FAILURE(-2), UPDATE_PACKAGE_GOTOURL(6);

	public final int typeCode;

	private UpdateRelatedEnum(int typeCode) {
		this.typeCode = typeCode;
	}

	/**
	 * Only the update types are searched, so 0 gives UPDATE_NONE; an unknown code also gives
	 * UPDATE_NONE.
	 */
	public static UpdateRelatedEnum getType(int typeCode) {
		for (UpdateRelatedEnum type : new UpdateRelatedEnum[] { UPDATE_NONE, UPDATE_RESOURCE, UPDATE_CROSS_RES,
				UPDATE_CROSS_AND_NOMAL_RES, UPDATE_CODE, UPDATE_PACKAGE }) {
			if (type.typeCode == typeCode) {
				return type;
			}
		}
		return UPDATE_NONE;
	}
}

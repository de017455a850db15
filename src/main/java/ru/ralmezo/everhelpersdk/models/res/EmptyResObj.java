/*
 * Response type for calls that need nothing beyond what BaseResponse holds.
 */
package ru.ralmezo.everhelpersdk.models.res;

import ru.ralmezo.everhelpersdk.BaseResponse;

public class EmptyResObj extends BaseResponse{

}

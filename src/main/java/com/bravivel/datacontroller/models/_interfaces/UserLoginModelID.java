/*
 * Empty tag interface that UserLoginModel implements to mark its kind.
 */
package com.bravivel.datacontroller.models._interfaces;

public interface UserLoginModelID {}

/*
 * Empty interface, present only so types can carry this tag.
 */
package com.bravivel.datacontroller.models._interfaces;

public interface PlayerStateModelID {}

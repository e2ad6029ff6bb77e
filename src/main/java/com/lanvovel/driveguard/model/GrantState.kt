/*
 * Three grant outcomes recorded for a permission entry, including UNKNOWN.
 */
package com.lanvovel.driveguard.model

enum class GrantState { GRANTED, NOT_GRANTED, UNKNOWN }

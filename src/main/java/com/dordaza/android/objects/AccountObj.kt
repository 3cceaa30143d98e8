/*
 * Serializable holder for an account profile. All fields are strings defaulting to empty, except
 * ReceiveNotification, which defaults to true.
 */
package com.dordaza.android.objects

import java.io.Serializable

class AccountObj: Serializable {
    var Username = ""
    var Password = ""
    var Role = ""
    var FirstName = ""
    var LastName = ""
    var PhoneNumber = ""
    var Email = ""
    var YearOfBirth = ""
    var Address = ""
    var City = ""
    var Province = ""
    var PostalCode = ""
    var ReceiveNotification = true
}

/*
 * Holds the web service endpoint addresses as public static strings, each built from one shared
 * base address plus an action name when the class is first initialized.
 */
package mkds.clicktofind.webservices;

public class ServerLinks {

    /**
     * The derived fields copy this value once at class initialization, so reassigning it later
     * leaves them pointing at the old base.
     */
    public static String URL = "https://webhost.example/webservice/service.php/service/";
    public static String login_url = URL + "login";
    public static String sign_up = URL + "register";
    public static String insurance = URL + "insurancelist";
    public static String hospital_list = URL + "findhospital";
    public static String sent_location = URL + "sentlocation";
    public static String mobilelist = URL + "mobilelist";
    public static String addfriend = URL + "addfriend";
    public static String updateProfile = URL + "updateprofile";

    public static String department = URL + "departmentlist";
    public static String adddoctor = URL + "adddoctor";

    public static String updatedoctor = URL + "updatedoctor";
    public static String getcity = URL + "getcity";
    public static String forgotpwd_url = URL + "forgotpassword";
    public static String changepwd_url = URL + "changepassword";

    public static String getHospital = URL + "gethospital";
    public static String getLocation = URL + "getlocation";
    public static String getlocationlist = URL + "getlocationlist";

    public static String addContact = URL + "addcontact";
    public static String findContact = URL + "findcontact";
    public static String findContactlist = URL + "findcontactlist";

    /**
     * Targets the updateuserprofile action, separate from the updateprofile action behind
     * updateProfile.
     */
    public static String updatelist = URL + "updateuserprofile";
    /**
     * Written out in full rather than built from URL, so changing the base address does not move
     * this upload endpoint.
     */
    public static String piclist = "https://webhost.example/webservice/fileUpload.php/";


}

package gui.kernel.fish;

// One instance contains parameters for one FishInput.
//
public class FishInput {
public String name; // name of variable
public int type; // type: -1 bad, 0-string, 1-int, 2-float
public String val; // default string
public String desc; // description
public FishInput next; // next in list

public FishInput(String name,String sType,String val,String desc) {
    this.name = name;
    setType(sType);
    this.val = val;
    this.desc = desc;
    this.next = null;
}

// Single string that is converted,
//  <Name>/<Type>/<Value>/<Description>
public FishInput(String s) {
    // An empty string gives a blank string-type input without parsing.
    if (s.equals("")) {
        this.name = "";
        this.type = 0;
        this.val = "";
        this.desc = "";
        return;
    }
    this.name = parse(s,0);
    setType(parse(s,1));
    this.val = parse(s,2);
    this.desc = parse(s,3);
}

public void setType(String sType) {
    sType = (sType == null) ? "" : sType.toUpperCase();
    if (sType.equals("STRING"))
        type = 0;
    else if (sType.equals("INT"))
        type = 1;
    else if (sType.equals("FLOAT"))
        type = 2;
    else
        type = -1;
}

// <Name>/<Type>/<Value>/<Description>
public String getFormatString() {
    // A type of -1 is written back as "string".
    StringBuffer sb = new StringBuffer();
    sb.append(name);
    sb.append('/');
    if (type==1)
        sb.append("int/");
    else if (type==2)
        sb.append("float/");
    else
        sb.append("string/");
    sb.append(val);
    sb.append('/');
    sb.append(desc);
    return sb.toString();
}


// n is the index of the string that is returned.
public String parse(String s,int n) { // gets nth part of string
    // Returns the text between the nth and (n+1)th '/', or null if s has fewer than n slashes.
    // Example: parse("len/float/2.5/Length",2) returns "2.5".
    int start;

    if (n == 0)
        start = 0;
    else {
        for (start = 0; start<s.length(); start++) {
            if ( (s.charAt(start) == '/' ) && (--n <= 0) )
                break;
        }
        if (start >= s.length() || s.charAt(start) != '/')
            return (null);
        start++;
    }
    int end = start;
    for ( ; end<s.length(); end++) {
        if (s.charAt(end) == '/' )
            break;
    }

    String result;
    if (end == s.length())
        result = s.substring(start);
    else
        result = s.substring(start,end);

    return (result);
}

public String toString() {
    return "name="+name+", type="+type+", val="+val+", desc="+desc;
}

}

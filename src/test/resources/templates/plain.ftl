plain part

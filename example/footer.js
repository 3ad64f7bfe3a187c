({ owner: "Obrevo" })
